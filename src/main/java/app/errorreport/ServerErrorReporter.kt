package app.errorreport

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
     * Built lazily on the first report, with its own default client and Rx adapter, so none of the
     * app's interceptors apply.
     */
    private val logMethods: LogMethods by lazy {
        Retrofit.Builder()
            .baseUrl("https://app-backend.example/api/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(LogMethods::class.java)
    }

    /**
     * Only HTTP 500 produces a body; any other code returns null.
     */
    private fun buildBodyLog(ex: HttpException): ErrorLogBody? {
        if (ex.code() == 500) {
            return ErrorLogBody(
                servername = "https://app-backend.example/api/".substring(
                    "https://app-backend.example/api/".indexOf("//")
                            + 2, "https://app-backend.example/api/".indexOf('.')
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
        logMethods.logInternalServerError(bodyLog)
            .D(SchedulersProvider.io())
            .z()
    }

    /**
     * Only HTTP 500 errors are sent; for all others no request is made.
     */
    fun reportException(exception: HttpException) {
        val bodyLog: ErrorLogBody = buildBodyLog(exception) ?: return

        if (exception.code() == 500) {
            sendServerErrorLog(bodyLog)
        }
    }
}
