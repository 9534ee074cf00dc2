/*
 * Adds an X-Device-Id header carrying the value given at construction, fixed for the client's
 * lifetime.
 */
package interceptors

import okhttp3.Interceptor
import okhttp3.Response

class DeviceIdInterceptor(private val userId: String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Device-Id", userId).build())
}
