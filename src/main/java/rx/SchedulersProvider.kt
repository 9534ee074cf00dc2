/*
 * Single access point for RxJava's io scheduler.
 */
package rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

object SchedulersProvider {
    fun io(): Scheduler = Schedulers.io()
}
