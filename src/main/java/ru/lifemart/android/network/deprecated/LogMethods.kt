/*
 * Retrofit call that posts an ErrorLogBody to log/error under the base URL. The Completable
 * completes on success and fails otherwise.
 */
package ru.lifemart.android.network.deprecated

import io.reactivex.Completable
import logging.ErrorLogBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LogMethods {
    @POST("log/error")
    fun logInternalServerError(@Body body: ErrorLogBody): Completable
}
