/*
 * Sign-in reply; save makes its token the session token, null included.
 */
package tortafen.octomobsdk.network.response.auth

import tortafen.octomobsdk.shared.PrefSession

data class AuthResponse(val token: String?) {
    fun save() {
        PrefSession.token = token
    }
}
