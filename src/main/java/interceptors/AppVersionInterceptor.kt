/*
 * Adds the app version and user id headers to every request. Both values are fixed when the
 * interceptor is built, so a later change of user needs a new client.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response

class AppVersionInterceptor(private val userId: String, private val version: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder()
            .header("X-App-Version", version)
            .header("X-User-Id", userId)
            .build())
}
