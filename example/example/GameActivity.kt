/*
 * A minimal game screen that drives the SDK end to end. It sets the game's identity, registers
 * billing, signs in as a guest and buys gold_100 once the user id arrives. Each billing callback
 * is logged under the tag Game, which ExampleLauncher waits on.
 */
package example

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.auth.login.AuthProvider
import app.auth.login.AuthType
import tortafen.octomobsdk.TortaFen
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

/** The game's part: registers billing, signs in as a guest and, once the user id is known, buys one product. */
class GameActivity : FragmentActivity() {
    private val sdk = TortaFen(object : TortaFen.TortaFenCallBack {
        override fun onPayReady() {
            Log.i("Game", "onPayReady")
        }

        override fun onPurchased(productId: String, transaction: Transaction?) {
            Log.i("Game", "onPurchased $productId order ${transaction?.orderId}")
        }

        override fun onPayError(code: Int, error: Throwable?) {
            Log.i("Game", "onPayError $code ${error?.message}")
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These are filled before register, as PrefGame requires.
        PrefGame.publishType = PublishType.GOOGLE
        PrefGame.clientId = "example-client"
        PrefGame.appId = "example-app"
        sdk.register(this)
        sdk.signIn(this, AuthProvider(AuthType.GUEST, "example-device")) { userId ->
            Log.i("Game", "signed in, user id $userId")
            // Paying inside this callback matters: a pay() made before sign-in does not start.
            sdk.pay("gold_100")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, the answer of the Huawei payment screen, sent under request
        // code 6666, never reaches the SDK.
        sdk.onActivityResult(requestCode, resultCode, data)
    }
}
