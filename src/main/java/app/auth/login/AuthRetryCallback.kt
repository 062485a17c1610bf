/*
 * Retries the held session's sign-in with merge set, for the conflict dialog's Switch button.
 */
package app.auth.login

/** Repeats the handler's sign-in with the merge confirmed. */
class AuthRetryCallback(private val handler: AuthErrorHandler) : () -> Unit {
    override fun invoke() {
        handler.session.signIn(merge = true)
    }
}
