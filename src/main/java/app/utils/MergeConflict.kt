/*
 * Shows the merge question. Only the Switch button retries; Cancel just closes the dialog, and the
 * sign-in callback never runs.
 */
package app.utils

import android.app.Activity
import android.app.AlertDialog

/** Asks the player whether to switch to the account that the provider is already linked to; yes runs retry. */
fun resolveMergeConflict(activity: Activity, retry: () -> Unit) {
    AlertDialog.Builder(activity)
        .setMessage("This account is linked to another player. Switch to that player?")
        .setPositiveButton("Switch") { _, _ -> retry() }
        .setNegativeButton("Cancel", null)
        .show()
}
