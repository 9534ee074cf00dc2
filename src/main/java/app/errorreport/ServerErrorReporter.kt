/*
 * Sends a log record to the backend when an HTTP call fails with status 500 and ignores every
 * other failure. reportException gets a body from buildBodyLog, which returns null for any other
 * code. sendServerErrorLog then posts that body on the io scheduler through a Retrofit client
 * built lazily.
 */
package app.errorreport

import config.BuildConfig
import rx.SchedulersProvider
import credentials.CredentialStore
import logging.ErrorLogBody
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import ru.lifemart.android.network.deprecated.LogMethods

class ServerErrorReporter(
    private val credentialStore: CredentialStore
) {

    /**
     * Built on first use with Retrofit's default client and Gson, so none of NetworkModule's
     * interceptors or adapters apply to it.
     */
    private val logMethods: LogMethods by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(LogMethods::class.java)
    }

    private fun buildBodyLog(ex: HttpException): ErrorLogBody? {
        if (ex.code() == 500) {
            // servername is the text between "//" and the first dot of BASE_URL. For an https URL
            // the start index is 6 + 2 = 8, and a host starting "abc." ends at 11, giving "abc".
            // BASE_URL must contain both markers, or substring throws.
            return ErrorLogBody(
                servername = BuildConfig.BASE_URL.substring(
                    BuildConfig.BASE_URL.indexOf("//")
                            + 2, BuildConfig.BASE_URL.indexOf('.')
                ),
                community = "error",
                description = describeException(ex),
                userId = credentialStore.userId()
            )
        }
        return null
    }

    private fun describeException(ex: HttpException): String {
        return ex.response().raw().request().url().toString() + " " + ex.message()
    }

    private fun sendServerErrorLog(bodyLog: ErrorLogBody) {
        // Both handlers are empty, so the outcome of the log request is discarded.
        logMethods.logInternalServerError(bodyLog)
            .subscribeOn(SchedulersProvider.io())
            .subscribe({}, {})
    }

    fun reportException(exception: HttpException) {
        val bodyLog: ErrorLogBody = buildBodyLog(exception) ?: return

        if (exception.code() == 500) {
            sendServerErrorLog(bodyLog)
        }
    }
}
