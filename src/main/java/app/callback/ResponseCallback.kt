/*
 * Adapts Retrofit's Callback into three hooks. A successful response goes to onSuccess, a 403
 * response goes to onUnauthorized, and any other unsuccessful response or transport failure goes
 * to onError. Subclasses must implement onSuccess, and the other two hooks do nothing by default.
 */
package app.callback

import e.g.a.a.c.logging.Logger2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ResponseCallback<T> : Callback<T> {

    override fun onFailure(
        call: Call<T>,
        t: Throwable,
    ) {
        Logger2.errorWithThrowable(AURA_CALLBACK_TAG, "[onFailure] ${t.message}", t)
        // Transport failures have no response, so they reach onError with null.
        handleResponse(null)
    }

    open fun handleResponse(response: Response<T>?) {
        // 403 Forbidden
        if (response != null && response.code() == 403) {
            onUnauthorized()
        } else
            onError(response)
    }

    override fun onResponse(
        call: Call<T>,
        response: Response<T>,
    ) {
        Logger2.debug(AURA_CALLBACK_TAG, "[onResponse] response: ${response.code()}")
        if (response.isSuccessful) {
            onSuccess(response)
        } else {
            handleResponse(response)
        }
    }

    abstract fun onSuccess(response: Response<T>)

    open fun onError(response: Response<T>?) { }

    open fun onUnauthorized() { }

    companion object {
        private const val AURA_CALLBACK_TAG = "AuraCallback"
    }
}
