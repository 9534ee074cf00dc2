/*
 * Sets the Authorization header from CredentialStore.
 */
package interceptors

import credentials.CredentialStore
import okhttp3.Interceptor
import okhttp3.Response

/** Добавляет токен пользователя, когда он есть. */
class AuthInterceptor(private val credentialStore: CredentialStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is read from the store on each request, so signing in or out affects the next
        // call without rebuilding the client.
        val token = credentialStore.token() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
