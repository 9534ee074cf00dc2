/*
 * Wraps RxJava2's Retrofit call adapters so that an HTTP error response on any Rx-typed call is
 * handed to a ServerErrorReporter, while the stream still fails for its subscriber. Retrofit calls
 * get for each service method. The Rx factory builds the real adapter, and an anonymous adapter
 * adds a doOnError hook to whatever stream it returns. Instances come only from create.
 */
package app.errorreport

import credentials.CredentialStore
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.Type

/** Адаптеры RxJava2, которые отдают HttpException в [reporter] и дальше подписчику без изменений. */
class ErrorCallAdapterFactory private constructor(
    private val credentialStore: CredentialStore,
    private val reporter: ServerErrorReporter,
) : CallAdapter.Factory() {

    /**
     * create() gives adapters that run each call synchronously on the subscribing thread.
     */
    private val rxFactory = RxJava2CallAdapterFactory.create()

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A null from the Rx factory means the return type is not Rx, and returning null lets
        // Retrofit ask the next registered factory.
        @Suppress("UNCHECKED_CAST")
        val adapter = rxFactory.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>? ?: return null
        return object : CallAdapter<Any, Any> {
            override fun responseType(): Type = adapter.responseType()

            /**
             * doOnError only observes, so the same error still reaches the subscriber. Completable
             * needs its own branch because it has no type parameter, and any other stream type
             * passes through without a hook.
             */
            override fun adapt(call: Call<Any>): Any = when (val stream = adapter.adapt(call)) {
                is Observable<*> -> stream.doOnError(::report)
                is Flowable<*> -> stream.doOnError(::report)
                is Single<*> -> stream.doOnError(::report)
                is Maybe<*> -> stream.doOnError(::report)
                is Completable -> stream.doOnError(::report)
                else -> stream
            }
        }
    }

    /**
     * Network failures such as IOException are not HttpException, so they are never reported.
     */
    private fun report(error: Throwable) {
        if (error is HttpException) reporter.reportException(error)
    }

    companion object {
        fun create(credentialStore: CredentialStore, reporter: ServerErrorReporter) =
            ErrorCallAdapterFactory(credentialStore, reporter)
    }
}
