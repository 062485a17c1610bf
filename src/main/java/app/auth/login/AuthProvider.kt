/*
 * Pairs a sign-in provider with its token; AuthSession sends both.
 */
package app.auth.login

/** The provider's account: its type and the token that the provider gave the game. */
class AuthProvider(private val type: AuthType, val token: String) {
    fun getType() = type
}
