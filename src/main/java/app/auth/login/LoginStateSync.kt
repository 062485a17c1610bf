/*
 * Runs after a successful auth response, in order: saves the response, stores a login state picked
 * from the provider type, then makes a core request whose callback wraps the auth request's own
 * callback.
 */
package app.auth.login

import app.core.network.OctoMobApi
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.network.response.auth.AuthResponse
import tortafen.octomobsdk.shared.LoginState
import tortafen.octomobsdk.shared.PrefSession

class LoginStateSync(private val session: AuthSession) : suspend (AuthResponse) -> Unit {
    override suspend fun invoke(response: AuthResponse) {
        response.save()

        // The stored login state follows the position of the auth provider type in its enum
        PrefSession.loginState =
            when (session.authProvider.getType().ordinal) {
                // Any ordinal not listed here, 0 included, stores GUEST, so reordering the
                // provider enum changes what gets saved.
                1 -> LoginState.GOOGLE
                2 -> LoginState.GOOGLE_PLAY
                3 -> LoginState.FACEBOOK
                11 -> LoginState.VKONTAKTE
                else -> LoginState.GUEST
            }

        val callback = session.authRequest.callback

        OctoMobApi.request(BuildConfig.CORE_BASE_URL, CoreCallback(callback))
    }
}
