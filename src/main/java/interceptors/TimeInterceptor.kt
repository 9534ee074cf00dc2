/*
 * Sends the device's default time zone id, read on each request, so a zone change reaches the next
 * call.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import java.util.TimeZone

class TimeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Time-Zone", TimeZone.getDefault().id).build())
}
