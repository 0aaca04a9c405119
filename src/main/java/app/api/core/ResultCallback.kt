/*
 * Subclasses implement onSuccess and onError. A network failure and a non-2xx response both end in
 * onError, and the -1 code tells them apart.
 */
package app.api.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Turns a Retrofit result into onSuccess(body) for a 2xx response and onError otherwise.
 */
abstract class ResultCallback<T> : Callback<T> {

    abstract fun onSuccess(obj: T?)

    abstract fun onError(error: ApiError)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // A 2xx body may still be null, for example on an empty 204 reply.
            onSuccess(response.body())
        } else {
            onError(ApiError(response.code(), response.message()))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onError(ApiError(-1, t.message))
    }
}
