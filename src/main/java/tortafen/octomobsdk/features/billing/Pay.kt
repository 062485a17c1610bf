/*
 * Runs in-app payments for two store back ends: the Play Billing client for Google builds, and the
 * HUAWEI IAP client, whose result comes back through an activity result. registerBilling must run
 * first: it stores the activity, builds and connects the billing client, and re-sends stored
 * purchase tokens to the server for verification. pay and initBillingTransaction start a purchase
 * through server requests and helper classes that are handed this instance.
 * purchasesUpdatedListener and activityResult turn store results into completePurchase or
 * onErrorProcess. Both of those report to the callback, clear the two in-progress flags and send
 * an analytics event.
 */
package tortafen.octomobsdk.features.billing

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.billing.ClearPurchaseInProgress
import app.billing.ClearPurchaseInProgressOnFailure
import app.billing.GoogleBillingListener
import app.billing.HuaweiInAppPurchaseData
import app.billing.InitTransactionInvoker
import app.billing.OwnedPurchasesFailureListener
import app.billing.OwnedPurchasesSuccessListener
import app.billing.PayInitRequest
import app.billing.PayScope
import app.billing.PaymentApiRequest
import app.billing.PaymentStoreTracker
import app.billing.PingPurchaseFailure
import app.billing.PingPurchaseSuccess
import app.billing.processHuaweiPurchase
import app.core.SdkInitializer
import app.core.network.OctoMobApi
import app.core.ui.progress.ProgressListener
import app.crypto.ConnectionCheck
import app.exception.SdkException
import app.network.request.billing.PurchasePingRequest
import app.utils.enqueue
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.google.gson.Gson
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

@Suppress("unused")
class Pay(internal val callback: TortaFen.TortaFenCallBack?) {

    /**
     * Set only by registerBilling, so initBillingTransaction, activityResult, pay and the purchase
     * flows throw if they are called before registration.
     */
    internal lateinit var activity: FragmentActivity
    /**
     * Blocks a second pay call while one is running. pay sets it, and completePurchase,
     * onErrorProcess, startInAppPurchase and the no-connection branch of pay clear it.
     */
    internal var processStarted = false
    /**
     * Checked by initBillingTransaction; within this class it is only ever reset to false, by
     * completePurchase and onErrorProcess.
     */
    internal var transactionInProgress = false

    internal var onReady: (() -> Unit)? = null

    /**
     * Null until registerBilling runs. Every use goes through a safe call, so store calls made
     * before registration do nothing.
     */
    private var billingClient: BillingClient? = null
    /**
     * Server transaction id that is paired with the store purchase token. startInAppPurchase sets
     * it, and completeFromPurchase derives it from the purchase when it is still null.
     */
    var currentTransactionId: Long? = null
    /**
     * Joins a token and a transaction id in the strings kept in PrefAnalytics, for example
     * "abc!++!42".
     */
    internal val purchaseSeparator = "!++!"

    internal fun registerBilling(activity: FragmentActivity) {
        this.activity = activity
        billingClient =
            BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build()

        // The connection listener receives this instance; createBillingConnection repeats the same
        // call to reconnect the existing client.
        billingClient?.startConnection(GoogleBillingListener(this))

        restore()

        // Re-verify purchases stored as "token!++!transactionId"
        PrefAnalytics.purchaseTokens.forEach { token ->
            val purchaseToken = token.split(purchaseSeparator).firstOrNull()
            // Worked case: "abc!++!42" gives token "abc" and id 42. "abc!++!null", stored when no
            // transaction id was known, gives a null id, so that entry is skipped.
            val transId =
                token.split(purchaseSeparator).lastOrNull()?.toLongOrNull()
            if (!purchaseToken.isNullOrBlank() && transId != null) {
                verifyPurchase(purchaseToken, transId)
            }
        }
    }

    internal fun createBillingConnection() {
        billingClient?.startConnection(GoogleBillingListener(this))
    }

    internal fun initBillingTransaction(sku: String, packId: Int, type: String, sessionId: String) {
        // Rejects a second transaction until completePurchase or onErrorProcess resets the flag.
        if (transactionInProgress) {
            Log.e("TortaFen.Pay", "Billing transaction process already started. Please, wait until complete.")
            return
        }
        // The progress fragment tagged "Pay" is optional. PayInitRequest receives it together with
        // this instance so that it can hide it and continue the transaction.
        val progress = activity.supportFragmentManager?.findFragmentByTag("Pay") as? ProgressListener
        progress?.showProgress(true)
        OctoMobApi.request(BuildConfig.CORE_BASE_URL, PayInitRequest(this, packId, sessionId, sku, type, progress))
    }

    /**
     * Attached to the billing client when registerBilling builds it. Each purchase in an OK result
     * is consumed and then completed; a cancel or any other code goes to onErrorProcess with the
     * billing response code, followed by an analytics event.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            Log.d("TortaFen.Pay", "Purchases was updated with result ${billingResult.debugMessage} ${purchases?.joinToString(";") { t -> t.sku }}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Consume each purchase, then report it as completed.
                for (purchase in purchases) {
                    // consume runs asynchronously, and completion does not wait for its result; a
                    // failed consume is recorded only through its analytics event.
                    consume(purchase)
                    completeFromPurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // The user cancelled the payment flow.
                onErrorProcess(
                    billingResult.responseCode,
                    SdkException("User was cancel the payment.")
                )
                sendAnalyticEvent(
                    "google_billing_user_cancel",
                    billingResult.debugMessage
                )
            } else {
                // Purchase failed.
                onErrorProcess(
                    billingResult.responseCode,
                    SdkException(billingResult.debugMessage)
                )
                sendAnalyticEvent(
                    "google_billing_error", mapOf(
                        "data" to billingResult,
                        "code" to billingResult.responseCode,
                        "purchases" to purchases?.joinToString(";")
                    )
                )
            }
        }

    // Handles the activity result of a HUAWEI purchase.
    internal fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results carrying this request code are handled; all other activity results are
        // ignored.
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("Huawei onActivityResult", "data is null")
                return
            }

            val purchaseResultInfo =
                Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
            when (purchaseResultInfo.returnCode) {
                OrderStatusCode.ORDER_STATE_CANCEL -> {
                    // user cancel
                    Log.e("TortaFen.Pay", "HUAWEI payment was cancelled by user 60000")
                    onErrorProcess(
                        OrderStatusCode.ORDER_STATE_CANCEL,
                        SdkException(message = "HUAWEI payment was cancelled by user")
                    )
                }
                // The error is reported first, and the owned purchase data is still passed to
                // processHuaweiPurchase. Any exception from that call is printed and swallowed, so
                // the error callback already sent stays the outcome.
                OrderStatusCode.ORDER_PRODUCT_OWNED -> {
                    Log.e("TortaFen.Pay", "HUAWEI product owned 60051")
                    onErrorProcess(
                        OrderStatusCode.ORDER_PRODUCT_OWNED,
                        SdkException(message = "HUAWEI product owned")
                    )

                    try {
                        processHuaweiPurchase(purchaseResultInfo.inAppPurchaseData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                OrderStatusCode.ORDER_STATE_FAILED -> {
                    Log.e("TortaFen.Pay", "HUAWEI payment failed -1")
                    onErrorProcess(
                        OrderStatusCode.ORDER_STATE_FAILED,
                        SdkException(message = "HUAWEI payment failed")
                    )
                    // After the failure is reported, owned non-consumable purchases are queried.
                    // The success and failure listener classes receive this instance to act on the
                    // answer.
                    val ownedPurchasesReq = OwnedPurchasesReq()
                    ownedPurchasesReq.priceType = IapClient.PriceType.IN_APP_NONCONSUMABLE
                    Iap.getIapClient(activity).obtainOwnedPurchases(ownedPurchasesReq)
                        .addOnSuccessListener(OwnedPurchasesSuccessListener(this))
                        .addOnFailureListener(OwnedPurchasesFailureListener(this))
                }
                OrderStatusCode.ORDER_STATE_SUCCESS -> {
                    // IAP success
                    processHuaweiPurchase(purchaseResultInfo.inAppPurchaseData)

                    // The purchase JSON is parsed again so that a Transaction can be built.
                    // completePurchase runs only when the parsed data contains a productId.
                    val huaweiPurchase =
                        Gson().fromJson(purchaseResultInfo.inAppPurchaseData, HuaweiInAppPurchaseData::class.java)
                    huaweiPurchase.productId?.let {
                        completePurchase(it, Transaction().mapTransaction(huaweiPurchase))
                    }
                }
                else -> {
                    // handle other error codes
                    Log.e("TortaFen.Pay", "HUAWEI order unknown result ${purchaseResultInfo.returnCode}")
                    onErrorProcess(
                        purchaseResultInfo.returnCode,
                        SdkException(message = "HUAWEI order unknown result")
                    )
                }
            }
        }
    }

    /**
     * Converts a Play purchase into a Transaction and completes it, filling in the transaction id
     * first if none was set by startInAppPurchase.
     */
    private fun completeFromPurchase(purchase: Purchase) {
        if (currentTransactionId == null) {
            // Takes the text after the last ":" of the account identifier; for example "user:123"
            // gives 123. Text that is not numeric gives null, and completePurchase then skips
            // verification.
            currentTransactionId =
                purchase.accountIdentifiers?.obfuscatedAccountId?.split(":")?.last()?.toLongOrNull()
        }
        completePurchase(purchase.sku, Transaction().mapTransaction(purchase))
    }

    /**
     * Pings the server with the transaction id and the token, plus the client and app ids, only
     * for GOOGLE or HUAWEI publish types. The response is handled by PingPurchaseSuccess or
     * PingPurchaseFailure, which both receive this instance.
     */
    private fun verifyPurchase(token: String?, transId: Long) {
        if (PrefGame.publishType != PublishType.GOOGLE && PrefGame.publishType != PublishType.HUAWEI) {
            return
        }
        if (token == null) {
            Log.e("TortaFen.Pay", "Can not verify payment without purchase token")
            sendAnalyticEvent("billing_ping_purchase_error", "Can not verify payment without purchase token")
            return
        }
        OctoMobApi.request(BuildConfig.CORE_BASE_URL) {
            val ping = PurchasePingRequest(transId, token)
            enqueue(
                it.pingPurchase(
                    ping = ping,
                    clientId = PrefGame.clientId,
                    appId = PrefGame.appId
                ),
                PingPurchaseSuccess(this),
                PingPurchaseFailure(this)
            )
        }
    }

    /**
     * Records transId for later verification, queries the INAPP details for productId, and
     * launches a billing flow for each detail returned, passing each launch result to callback.
     * The purchase outcome itself arrives later in purchasesUpdatedListener.
     */
    fun startInAppPurchase(
        productId: String,
        transId: Long,
        callback: ((BillingResult?) -> Unit)? = null
    ) {
        if (!isBillingReady()) {
            return
        }
        currentTransactionId = transId
        processStarted = false
        //start pay
        val skuDetailsParams =
            SkuDetailsParams.newBuilder()
                .setSkusList(listOf(productId))
                .setType(BillingClient.SkuType.INAPP)

        // The coroutine is never awaited; the detail query reports back through its own callback.
        GlobalScope.async {
            billingClient?.querySkuDetailsAsync(skuDetailsParams.build()) { _, skuDetails ->
                skuDetails?.forEach {
                    val billingParams =
                        BillingFlowParams.newBuilder().setSkuDetails(it).build()
                    val res = billingClient?.launchBillingFlow(activity, billingParams)
                    callback?.invoke(res)
                }
            }
        }

    }

    private fun isBillingReady(): Boolean {
        // Returns false only when a client exists, is not ready, and the publish type is GOOGLE. A
        // null client gives true, because null compared with false is not equal, and other publish
        // types always pass.
        if (billingClient?.isReady == false && PrefGame.publishType == PublishType.GOOGLE) {
            Log.e(
                "TortaFen.Pay",
                "Call register(activity) method first."
            )
            return false
        }
        return true
    }

    internal fun completePurchase(productId: String, transaction: Transaction?) {
        // The token and id are saved before verification so that registerBilling can re-send them
        // on a later start if the ping does not finish.
        PrefAnalytics.purchaseTokens
            .add("${transaction?.purchaseToken}$purchaseSeparator$currentTransactionId")
        // Verification runs only when a transaction id is known; the saved entry is kept either
        // way.
        currentTransactionId?.let { id ->
            verifyPurchase(transaction?.purchaseToken, id)
        }
        callback?.onPurchased(productId, transaction)
        processStarted = false
        transactionInProgress = false
        sendAnalyticEvent("billing_purchase", transaction)
    }

    internal fun unRegister() {
        billingClient?.endConnection()
    }

    /**
     * Consumes the purchase so that it can be bought again. The only record of the result is an
     * analytics event that carries the original JSON and the returned token.
     */
    internal fun consume(purchase: Purchase) {
        if (!isBillingReady()) {
            return
        }

        val params =
            ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        billingClient?.consumeAsync(params, { billingResult, outToken ->
            val body: Map<String, Any?>
            var name: String
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                name = "google_billing_consume_ok"
                body =
                    mapOf("purchase" to purchase.originalJson, "out_token" to outToken)
            } else {
                name = "google_billing_consume_error"
                body =
                    mapOf(
                        "purchase" to purchase.originalJson,
                        "out_token" to outToken,
                        "error" to billingResult.debugMessage,
                        "error_code" to billingResult.responseCode
                    )
            }
            sendAnalyticEvent(name, body)
        })
    }

    /**
     * The single failure exit: it notifies the callback, clears both flags so a new payment can
     * start, and logs the code and message.
     */
    internal fun onErrorProcess(errorCode: Int, error: Throwable?) {
        callback?.onPayError(errorCode, error)
        processStarted = false
        transactionInProgress = false
        sendAnalyticEvent("billing_error", "errorCode=$errorCode ${error?.message}")
    }

    /**
     * Checks run in order: the SDK is ready, billing is ready, and no process is already running.
     * Only after all three pass is processStarted set, and every failure path after that must
     * clear it.
     */
    fun pay(productId: String? = null, transit: BillingTransitData? = null) {
        if (!SdkInitializer.isReady()) {
            Log.e(
                "TortaFen.Pay",
                "Sdk isn't ready yet. Please wait for UserId callback"
            )
            return
        }
        if (!isBillingReady()) {
            return
        }
        if (processStarted) {
            Log.e("TortaFen.Pay", "Billing process already started. Please, wait until complete.")
            return
        }
        processStarted = true
        // A null productId is stored in the scope as an empty string, while the branches below
        // still test the original nullable value.
        val scope = PayScope(this, productId ?: "", transit)

        sendAnalyticEvent("billing_init_payment", mapOf("sku" to productId, "transit" to transit))
        ConnectionCheck { connected ->
            if (connected) {
                if (productId != null) {
                    // STANDALONE builds with a sku go through SdkInitializer.init, which carries
                    // on to PaymentStoreTracker. Other publish types request the payment API
                    // directly.
                    if (PrefGame.publishType == PublishType.STANDALONE) {
                        SdkInitializer.init(
                            activity = activity,
                            externalTransit = transit,
                            sku = productId,
                            clearPurchaseInProgress = ClearPurchaseInProgressOnFailure(scope),
                            onFinish = PaymentStoreTracker(scope)
                        )
                        return@ConnectionCheck
                    }
                    OctoMobApi.request(BuildConfig.CORE_BASE_URL, PaymentApiRequest(scope))
                } else {
                    // Without a sku, initialization continues through InitTransactionInvoker
                    // instead of a store payment.
                    SdkInitializer.init(
                        activity = activity,
                        externalTransit = transit,
                        sku = null,
                        clearPurchaseInProgress = ClearPurchaseInProgress(scope),
                        onFinish = InitTransactionInvoker(scope)
                    )
                }
            } else {
                // The flag is cleared here because the error goes straight to the callback, not
                // through onErrorProcess; the code 503 is passed as given.
                processStarted = false
                Log.w("TortaFen.Pay", "Internet connection required")
                callback?.onPayError(503, SdkException("Internet connection required."))
                sendAnalyticEvent("billing_no_internet")
            }
        }
    }

    internal fun restore(): Boolean {
        if (!isBillingReady()) {
            return false
        }
        return true
    }

    /**
     * Works like startInAppPurchase but for the SUBS type. It does not set a transaction id or
     * change the in-progress flags.
     */
    internal fun subscribe(skuId: String, callback: ((BillingResult?) -> Unit)? = null) {
        if (!isBillingReady()) {
            return
        }

        val skuDetailsParams =
            SkuDetailsParams.newBuilder().setSkusList(listOf(skuId))
                .setType(BillingClient.SkuType.SUBS)

        GlobalScope.async {
            billingClient?.querySkuDetailsAsync(skuDetailsParams.build()) { _, skuDetails ->
                skuDetails?.forEach {
                    val billingParams =
                        BillingFlowParams.newBuilder().setSkuDetails(it).build()
                    val res = billingClient?.launchBillingFlow(activity, billingParams)
                    callback?.invoke(res)
                }
            }
        }
    }
}
