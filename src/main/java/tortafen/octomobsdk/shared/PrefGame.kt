/*
 * Process-wide game settings; publishType is GOOGLE unless the game changes it.
 */
package tortafen.octomobsdk.shared

/** Set by the game before it registers. */
object PrefGame {
    var publishType = PublishType.GOOGLE
    var clientId: String? = null
    var appId: String? = null
}
