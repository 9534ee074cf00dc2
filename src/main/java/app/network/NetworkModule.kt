/*
 * Builds the networking objects by hand: a Gson with custom adapters, an OkHttpClient with a fixed
 * interceptor chain, and Retrofit services on top of them. createApiService takes the client and
 * Gson from the other two factories. createSbpService instead builds a standalone service with
 * Retrofit's default client and Gson. Values read from CredentialStore while building the client
 * stay fixed for that client's lifetime.
 */
package app.network

import config.BuildConfig
import credentials.CredentialStore
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.errorreport.ErrorCallAdapterFactory
import app.errorreport.ServerErrorReporter
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.Date
import java.util.concurrent.TimeUnit
import api.ApiService
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ru.lifemart.android.network.service.SbpService
import ru.lifemart.android.network.util.DateTypeAdapter
import ru.lifemart.android.network.util.NullableTypeAdapterFactory
import interceptors.AppVersionInterceptor
import interceptors.AuthInterceptor
import interceptors.DeviceIdInterceptor
import interceptors.HeadersInterceptor
import interceptors.SslConfig
import interceptors.TesterInterceptor
import interceptors.TimeInterceptor
import rx.SchedulersProvider

object NetworkModule {

    fun createApiService(
        okHttpClient: OkHttpClient,
        gson: Gson,
        serverErrorReporter: ServerErrorReporter,
        credentialStore: CredentialStore,
    ): ApiService {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(BuildConfig.BASE_URL)
            .addCallAdapterFactory(
                ErrorCallAdapterFactory.create(credentialStore, serverErrorReporter)
            )
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(ApiService::class.java)
    }

    fun createGson(): Gson {
        return GsonBuilder().apply {
            registerTypeAdapterFactory(NullableTypeAdapterFactory())
            // Date fields go through DateTypeAdapter instead of Gson's default date handling.
            registerTypeAdapter(Date::class.java, DateTypeAdapter())
        }.create()
    }

    fun createHttpClient(
        credentialStore: CredentialStore,
        timeInterceptor: TimeInterceptor
    ): OkHttpClient {
        // Added last, so in debug builds it logs requests with the headers set by every earlier
        // interceptor.
        val logging = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        val sslConfig = SslConfig()

        val builder = OkHttpClient.Builder()
            .sslSocketFactory(sslConfig.socketFactory(), sslConfig.trustManager())
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .addInterceptor(HeadersInterceptor())
        // Checked once here: a user who becomes a tester after this client is built gets no
        // TesterInterceptor until a new client is created.
        if (BuildConfig.TESTER_OPTIONS_AVAILABLE && credentialStore.isTester()) {
            builder.addInterceptor(TesterInterceptor(credentialStore))
        }
        // userId() is read once at build time, so these two interceptors keep that value, while
        // AuthInterceptor receives the store itself.
        return builder
            .addInterceptor(AppVersionInterceptor(credentialStore.userId(), "1.52.02"))
            .addInterceptor(AuthInterceptor(credentialStore))
            .addInterceptor(DeviceIdInterceptor(credentialStore.userId()))
            .addInterceptor(timeInterceptor)
            .addInterceptor(logging)
            .build()
    }

    fun createSbpService(): SbpService {
        // Calls subscribe on the io scheduler by default. The service has no interceptors and uses
        // plain Gson without createGson's adapters.
        return Retrofit.Builder()
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.createWithScheduler(SchedulersProvider.io())
            )
            .baseUrl("https://qr.nspk.ru/")
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(SbpService::class.java)
    }
}
