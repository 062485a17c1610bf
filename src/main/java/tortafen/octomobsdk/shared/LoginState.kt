/*
 * The stored sign-in state; SignInTest expects GUEST and VKONTAKTE after those sign-ins.
 */
package tortafen.octomobsdk.shared

enum class LoginState {
    GUEST,
    GOOGLE,
    GOOGLE_PLAY,
    FACEBOOK,
    VKONTAKTE
}
