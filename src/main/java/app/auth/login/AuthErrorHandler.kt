/*
 * Handles a failed auth API call: a user merge conflict code opens conflict resolution on the
 * request's activity, with a retry callback built from this handler, and any other code is only
 * logged.
 */
package app.auth.login

import android.util.Log
import app.exception.ApiException
import app.utils.resolveMergeConflict
import tortafen.common.network.ApiError

class AuthErrorHandler(internal val session: AuthSession) : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        when (error.code) {
            ApiError.USER_MERGE_CONFLICT_CODE -> {
                val act = session.authRequest.activity
                resolveMergeConflict(act, AuthRetryCallback(this))
            }
            else -> Log.e("TortaFen", error.localizedMessage)
        }
    }
}
