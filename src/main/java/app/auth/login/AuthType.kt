/*
 * Providers a player can sign in with; each entry's name is sent to the auth service.
 */
package app.auth.login

/** Sign-in providers. LoginStateSync reads their positions: keep the order. */
enum class AuthType {
    GUEST,
    GOOGLE,
    GOOGLE_PLAY,
    FACEBOOK,
    APPLE,
    HUAWEI,
    TWITTER,
    EMAIL,
    PHONE,
    ODNOKLASSNIKI,
    MAIL_RU,
    VKONTAKTE
}
