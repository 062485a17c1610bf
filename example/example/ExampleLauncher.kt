/*
 * Runs the example game once under Robolectric: it starts a GameServer, sends every SDK request to
 * it, launches GameActivity and keeps the main looper turning until the game logs a purchase
 * result or 20 seconds pass.
 */
package example

import android.os.Looper
import app.core.network.OctoMobApi
import gameserver.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** Runs the game under Robolectric against the game-server stand-in on loopback, printing the log. */
@RunWith(RobolectricTestRunner::class)
class ExampleLauncher {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        val server = GameServer("gold_100")
        // Set before the activity is built, so the SDK's first request already goes to this
        // server.
        System.setProperty(OctoMobApi.SERVER_PROPERTY, server.address)
        Robolectric.buildActivity(GameActivity::class.java).setup()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end &&
            ShadowLog.getLogsForTag("Game").none { it.msg.startsWith("onPurchased") || it.msg.startsWith("onPayError") }) {
            // Runs the work that enqueue posted to the main looper; Robolectric holds that work
            // until the looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        server.stop()
    }
}
