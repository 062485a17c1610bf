/*
 * Bridges a blocking Retrofit call to callbacks: the call executes on the IO dispatcher, and
 * exactly one handler then runs on Main.
 */
package app.utils

import app.exception.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

/** Runs the call off the main thread, then hands its body or its error to one handler on the main thread. */
fun <T> enqueue(call: Call<T>, onSuccess: suspend (T) -> Unit, onError: (ApiException) -> Unit) {
    GlobalScope.launch(Dispatchers.Main) {
        // A thrown exception, such as a refused connection, becomes an ApiException with code -1
        // and its message.
        val response = withContext(Dispatchers.IO) { runCatching { call.execute() } }
            .getOrElse { return@launch onError(ApiException(-1, it.message)) }
        val body = response.body()
        // A 2xx reply without a body also goes to onError.
        if (response.isSuccessful && body != null) {
            onSuccess(body)
        } else {
            // The error body is read as text when there is one, otherwise the status message is
            // used; a 404 with body x yields ApiException(404, "x").
            onError(ApiException(response.code(), response.errorBody()?.string() ?: response.message()))
        }
    }
}
