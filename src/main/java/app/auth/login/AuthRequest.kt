/*
 * Holds the activity and the game's callback that receives the user id.
 */
package app.auth.login

import android.app.Activity

class AuthRequest(val activity: Activity, val callback: (String) -> Unit)
