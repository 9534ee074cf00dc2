/*
 * Robolectric tests of the network setup against a local MockWebServer: the HTTP client's
 * interceptors and timeouts, Gson's date and null handling, and the reporting of failed calls.
 * Each test gets a fresh server whose URL goes into the api.base_url system property, so
 * BuildConfig.BASE_URL points there. @After undoes that and resets RxJava's global error handler.
 * Responses are queued in the order the requests will be made.
 */
package app.network

import app.errorreport.ErrorCallAdapterFactory
import app.errorreport.ServerErrorReporter
import com.google.gson.Gson
import credentials.CredentialStore
import interceptors.TimeInterceptor
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import logging.ErrorLogBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import java.net.InetAddress
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {

    /**
     * Test-only API with a single GET; returning Completable means no body needs converting.
     */
    private interface OrdersApi {
        @GET("orders")
        fun orders(): Completable
    }

    private val server = MockWebServer()
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        // Port 0 takes any free port. The trailing slash is needed by Retrofit, so relative paths
        // like orders resolve under /api/.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/api/"
        System.setProperty("api.base_url", baseUrl)
    }

    @After
    fun stopServer() {
        System.clearProperty("api.base_url")
        // Clears the error handler that serverErrorIsPostedToLogAndStillFailsCall installs.
        RxJavaPlugins.reset()
        server.shutdown()
    }

    private fun credentialStore(tester: Boolean, token: String?): CredentialStore {
        val context = RuntimeEnvironment.getApplication()
        // commit writes synchronously before the store is built. putString with a null token
        // removes the key, so token() then returns null.
        context.getSharedPreferences(CredentialStore.PREFERENCES, 0).edit()
            .putString(CredentialStore.KEY_USER_ID, "user-7")
            .putBoolean(CredentialStore.KEY_TESTER, tester)
            .putString(CredentialStore.KEY_TOKEN, token)
            .commit()
        return CredentialStore(context)
    }

    @Test
    fun httpClientRunsInterceptorsInOrderWithTimeouts() {
        // Runs once as a tester with a token and once as a non-tester without one.
        for ((tester, token) in listOf(true to "secret", false to null)) {
            val client = NetworkModule.createHttpClient(credentialStore(tester, token), TimeInterceptor())
            // One queued response per request keeps the server's queue in step with takeRequest.
            server.enqueue(MockResponse())
            client.newCall(Request.Builder().url(baseUrl).build()).execute().close()
            val request = server.takeRequest()

            assertEquals(15_000, client.connectTimeoutMillis())
            assertEquals(120_000, client.readTimeoutMillis())
            // The list is the order the client runs its interceptors, first to last;
            // TesterInterceptor appears only for testers.
            val expected = listOf("HeadersInterceptor") + (if (tester) listOf("TesterInterceptor") else emptyList()) +
                listOf("AppVersionInterceptor", "AuthInterceptor", "DeviceIdInterceptor", "TimeInterceptor", "HttpLoggingInterceptor")
            assertEquals(expected, client.interceptors().map { it.javaClass.simpleName })
            assertEquals("application/json", request.getHeader("Accept"))
            // Without TesterInterceptor the header is absent, not false.
            assertEquals(if (tester) "true" else null, request.getHeader("X-Tester"))
            assertEquals("1.52.02", request.getHeader("X-App-Version"))
            assertEquals("user-7", request.getHeader("X-User-Id"))
            // Expects Bearer plus the stored token, or no header when no token is stored.
            assertEquals(token?.let { "Bearer $it" }, request.getHeader("Authorization"))
            assertEquals("user-7", request.getHeader("X-Device-Id"))
            assertEquals(TimeZone.getDefault().id, request.getHeader("X-Time-Zone"))
        }
    }

    @Test
    fun gsonWritesAndReadsDatesAndNulls() {
        val gson = NetworkModule.createGson()
        // Nonzero milliseconds check that the SSS part survives the round trip.
        val date = Date(1_700_000_000_123)
        val json = gson.toJson(date)

        assertEquals(date, gson.fromJson(json, Date::class.java))
        // Accepts either Z or an offset, since the zone written is the JVM default.
        assertTrue(json, json.matches(Regex("\"\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}(Z|[+-]\\d\\d:\\d\\d)\"")))
        assertEquals("null", gson.toJson(null, Date::class.java))
        assertNull(gson.fromJson("null", Date::class.java))
        assertNull(gson.fromJson("null", ErrorLogBody::class.java))
    }

    /**
     * Builds the services as the app does, then calls through the call adapter that createApiService
     * installs, on an interface of the test's own, as ApiService declares no calls. A 500 is also
     * posted to the log, which fails too.
     */
    private fun failedCall(code: Int): HttpException {
        val store = credentialStore(false, null)
        val reporter = ServerErrorReporter(store)
        NetworkModule.createApiService(OkHttpClient(), NetworkModule.createGson(), reporter, store)
        NetworkModule.createSbpService()
        val api = Retrofit.Builder().baseUrl(baseUrl)
            .addCallAdapterFactory(ErrorCallAdapterFactory.create(store, reporter))
            .build().create(OrdersApi::class.java)
        // The first response answers the orders call; the second answers the error-log post that
        // follows a 500.
        server.enqueue(MockResponse().setResponseCode(code))
        server.enqueue(MockResponse().setResponseCode(500))
        // On a Completable, blockingGet returns the error instead of throwing it.
        val error = api.orders().blockingGet() as HttpException
        // Takes only the orders request; any log post stays queued for the caller.
        assertEquals("/api/orders", server.takeRequest().path)
        return error
    }

    @Test
    fun serverErrorIsPostedToLogAndStillFailsCall() {
        // An error that no subscriber takes goes here, and on a device it ends the app.
        val uncaught = CountDownLatch(1)
        // Counting instead of failing lets the test check at the end that nothing went uncaught.
        RxJavaPlugins.setErrorHandler { uncaught.countDown() }
        assertEquals(500, failedCall(500).code())

        // Waits up to five seconds for the log post; if none arrives, the null makes !! fail the
        // test.
        val log = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/api/log/error", log.path)
        // The expected description is the request URL followed by MockWebServer's reason phrase
        // for a 500.
        assertEquals(
            ErrorLogBody("127", "error", "${baseUrl}orders Server Error", "user-7"),
            Gson().fromJson(log.body.readUtf8(), ErrorLogBody::class.java),
        )
        // The log post's own 500 failure must not surface as an uncaught Rx error.
        assertFalse(uncaught.await(1, TimeUnit.SECONDS))
    }

    @Test
    fun otherErrorsSendNothing() {
        assertEquals(404, failedCall(404).code())

        // No further request within half a second means a 404 is not posted to the log.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
    }
}
