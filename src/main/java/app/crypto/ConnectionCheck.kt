/*
 * Answers synchronously, inside the constructor. It reads TortaFen.context, so it works only after
 * register, and having no active network counts as disconnected.
 */
package app.crypto

import android.content.Context
import android.net.ConnectivityManager
import tortafen.octomobsdk.TortaFen

/** Reports whether the device has a network connection. */
class ConnectionCheck(callback: (Boolean) -> Unit) {
    init {
        val manager = TortaFen.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        callback(manager.activeNetworkInfo?.isConnected == true)
    }
}
