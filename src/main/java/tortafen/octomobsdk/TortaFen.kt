/*
 * The game's entry point. One instance owns a Pay built with the game's callback and forwards
 * register, pay, subscribe, activity results and unRegister to it, while signIn builds a fresh
 * AuthSession each time.
 */
package tortafen.octomobsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.auth.login.AuthProvider
import app.auth.login.AuthRequest
import app.auth.login.AuthSession
import com.android.billingclient.api.BillingResult
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.network.request.billing.BillingTransitData

/** The SDK's start for a game. */
class TortaFen(callback: TortaFenCallBack?) {
    interface TortaFenCallBack {
        fun onPayReady()
        fun onPurchased(productId: String, transaction: Transaction?)
        fun onPayError(code: Int, error: Throwable?)
    }

    internal val pay = Pay(callback)

    /** Connects billing; call it before anything else that pays. */
    fun register(activity: FragmentActivity) {
        // Set first, because the SDK's preference and connectivity helpers read it; the
        // application context outlives the activity.
        context = activity.applicationContext
        pay.registerBilling(activity)
    }

    /** Signs in with the provider, then calls back with the user id. */
    fun signIn(activity: Activity, provider: AuthProvider, callback: (String) -> Unit) {
        AuthSession(provider, AuthRequest(activity, callback)).signIn()
    }

    /**
     * A null productId lets the store pick the pack, as StoreFlowTest shows; paying before sign-in
     * does not start.
     */
    fun pay(productId: String? = null, transit: BillingTransitData? = null) = pay.pay(productId, transit)

    fun subscribe(skuId: String, callback: ((BillingResult?) -> Unit)? = null) = pay.subscribe(skuId, callback)

    /** The game forwards its onActivityResult here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = pay.activityResult(requestCode, resultCode, data)

    fun unRegister() = pay.unRegister()

    companion object {
        // Shared by all instances; the latest register sets it.
        internal lateinit var context: Context
    }
}
