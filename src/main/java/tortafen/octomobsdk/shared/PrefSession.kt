/*
 * In-memory session state: the token comes from sign-in and userId from CoreCallback.
 */
package tortafen.octomobsdk.shared

object PrefSession {
    var token: String? = null
    var userId: String? = null
    var loginState: LoginState? = null
}
