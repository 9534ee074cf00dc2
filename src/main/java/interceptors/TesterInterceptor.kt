/*
 * Sends X-Tester as the text true or false, read from the store on each request; the tests expect
 * it to be installed only for testers.
 */
package interceptors

import credentials.CredentialStore
import okhttp3.Interceptor
import okhttp3.Response

class TesterInterceptor(private val credentialStore: CredentialStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("X-Tester", credentialStore.isTester().toString()).build())
}
