/*
 * Shared setup for SDK tests. Each test gets a fresh GameServer, an activity that forwards results
 * to the newest SDK and reset process-wide state. It also gets helpers that wait on the main
 * looper and sign in.
 */
package tortafen.octomobsdk

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.auth.login.AuthProvider
import app.auth.login.AuthType
import app.core.network.OctoMobApi
import com.huawei.hms.iap.IapClient
import gameserver.GameServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import tortafen.octomobsdk.features.billing.Transaction
import tortafen.octomobsdk.shared.PrefAnalytics
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PrefSession
import tortafen.octomobsdk.shared.PublishType

/** A game as the example is one: an activity that forwards its results, the SDK and the game server. */
abstract class SdkTest {
    class GameActivity : FragmentActivity() {
        var sdk: TortaFen? = null

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            sdk?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Built with gold_100 and gems_5, the two products the tests buy.
     */
    protected val server = GameServer("gold_100", "gems_5")
    protected val calls = mutableListOf<String>()
    protected lateinit var activity: GameActivity
    protected lateinit var sdk: TortaFen

    @Before
    fun start() {
        // Routes every service to this test's server before any request is made.
        System.setProperty(OctoMobApi.SERVER_PROPERTY, server.address)
        // These singletons outlive a test, so whatever the previous test left in them is cleared.
        PrefSession.token = null
        PrefSession.userId = null
        PrefGame.publishType = PublishType.GOOGLE
        IapClient.owned.clear()
        activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        sdk = newSdk()
    }

    @After
    fun stop() = server.stop()

    /** Calls record the callbacks; a purchase also records how many purchases were stored unverified then. */
    fun newSdk() = TortaFen(object : TortaFen.TortaFenCallBack {
        override fun onPayReady() {
            calls += "ready"
        }

        override fun onPurchased(productId: String, transaction: Transaction?) {
            // Records, for example, purchased gold_100 null stored 1.
            calls += "purchased $productId ${transaction?.payload} stored ${PrefAnalytics.purchaseTokens.count()}"
        }

        override fun onPayError(code: Int, error: Throwable?) {
            calls += "error $code"
        }
    }).also { activity.sdk = it }

    /**
     * Polls the condition for up to 10 seconds, idling the main looper between checks so enqueue's
     * handlers run. A condition that is already true returns at once, and a timeout fails the
     * test.
     */
    fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Returns the user id the callback delivered; the await guarantees it is not null.
     */
    fun signIn(type: AuthType = AuthType.GUEST, token: String = "device-1"): String {
        var userId: String? = null
        sdk.signIn(activity, AuthProvider(type, token)) { userId = it }
        await { userId != null }
        return userId!!
    }

    /**
     * Waits for ready before signing in.
     */
    fun registerAndSignIn() {
        sdk.register(activity)
        await { "ready" in calls }
        signIn()
    }
}
