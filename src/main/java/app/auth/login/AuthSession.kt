/*
 * Sends one sign-in to the auth service, then hands the reply to LoginStateSync and any error to
 * AuthErrorHandler, each holding this session.
 */
package app.auth.login

import app.core.network.OctoMobApi
import app.utils.enqueue
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.shared.PrefSession

class AuthSession(val authProvider: AuthProvider, val authRequest: AuthRequest) {
    /** Signs in through the auth service; merge confirms the switch to the account the provider is linked to. */
    fun signIn(merge: Boolean = false) {
        OctoMobApi.request(BuildConfig.AUTH_URL) {
            val body = mapOf("type" to authProvider.getType().name, "token" to authProvider.token, "merge" to merge)
            // The current session token goes along, so a second provider signed in with it yields
            // the same user id, as SignInTest shows.
            enqueue(it.signIn(PrefSession.token, body), LoginStateSync(this), AuthErrorHandler(this))
        }
    }
}
