// Stand-in for Huawei's task API (not served): a finished task that hands its result or its error
// to the listeners on the main thread.
package com.huawei.hmf.tasks

import android.os.Handler
import android.os.Looper

/**
 * The task is already complete when it is made, and a null result with no error still counts as
 * success.
 */
class Task<T>(private val result: T?, private val error: Exception? = null) {
    private val main = Handler(Looper.getMainLooper())

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(listener: OnSuccessListener<T>) = apply {
        if (error == null) main.post { listener.onSuccess(result as T) }
    }

    fun addOnFailureListener(listener: OnFailureListener) = apply {
        if (error != null) main.post { listener.onFailure(error) }
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(e: Exception)
}
