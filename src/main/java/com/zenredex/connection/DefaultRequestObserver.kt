/*
 * Base RxJava observer that shows request failures as a dialog on the held context through
 * Utility.showDialog. For an HttpException, the error body is parsed as ErrorResponse JSON and
 * shown as its English message plus its status. Other throwables produce no dialog. Subclasses
 * supply onNext.
 */
package com.zenredex.connection

import android.content.Context

import com.google.gson.Gson
import com.zenredex.model.remote.ErrorResponse
import com.zenredex.utility.Utility

import io.reactivex.observers.DisposableObserver

import retrofit2.HttpException

abstract class DefaultRequestObserver<T> : DisposableObserver<T> {
    var context: Context?

    constructor(context: Context?) {
        this.context = context
    }

    override fun onComplete() {}

    override fun onError(throwable: Throwable) {
        if (throwable is HttpException) {
            try {
                // Both branches build the same text, e.g. message "Bad key" with status 401 gives
                // "Bad key (err:401)".
                if (throwable.response().code() == 401) {
                    val gson = Gson()
                    val errorResponse = gson.fromJson(throwable.response().errorBody()!!.string(), ErrorResponse::class.java)
                    Utility.showDialog(context, errorResponse.message.en
                            + " (err:" + errorResponse.status + ")")
                } else {
                    val errorResponse = Gson().fromJson(throwable.response().errorBody()!!.string(), ErrorResponse::class.java)
                    onError(errorResponse)
                }
            } catch (e: Exception) {
                // A null error body or unparseable JSON lands here, and the dialog then shows the
                // exception's own text.
                e.printStackTrace()
                Utility.showDialog(context, throwable.toString())
            }

        }
        onComplete()
    }

    private fun onError(errorResponse: ErrorResponse) {
        Utility.showDialog(context, errorResponse.message.en
                + " (err:" + errorResponse.status + ")")
    }
}
