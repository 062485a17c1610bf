/*
 * Checks sign-in: the stored state and user id, linking a second provider, the merge-conflict
 * dialog and its retry, and an error that only gets logged.
 */
package tortafen.octomobsdk

import android.app.AlertDialog
import android.content.DialogInterface
import app.auth.login.AuthProvider
import app.auth.login.AuthType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession

@RunWith(RobolectricTestRunner::class)
class SignInTest : SdkTest() {
    @Test
    fun signInStoresTheProvidersStateAndCallsBackWithTheUserId() {
        val guest = signIn()
        assertEquals(LoginState.GUEST, PrefSession.loginState)
        assertEquals(guest, PrefSession.userId)
        // Still holding the guest's token, the VK sign-in links to the same user.
        assertEquals(guest, signIn(AuthType.VKONTAKTE, "vk-1"))
        assertEquals(LoginState.VKONTAKTE, PrefSession.loginState)
    }

    @Test
    fun mergeConflictAsksAndSwitchesToTheLinkedUser() {
        val linked = signIn(AuthType.VKONTAKTE, "vk-1")
        // Without a token, the next sign-in makes a new guest user, whose token then meets the VK
        // account already linked to the first user.
        PrefSession.token = null
        assertNotEquals(linked, signIn(AuthType.GUEST, "device-2"))
        var userId: String? = null
        sdk.signIn(activity, AuthProvider(AuthType.VKONTAKTE, "vk-1")) { userId = it }
        await { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Pressing Switch retries with merge and yields the linked user's id.
        await { userId == linked }
    }

    @Test
    fun otherErrorIsOnlyLogged() {
        // An empty token makes sign-in fail; the callback must never run.
        sdk.signIn(activity, AuthProvider(AuthType.GUEST, "")) { fail() }
        await { ShadowLog.getLogsForTag("TortaFen").isNotEmpty() }
    }
}
