/*
 * Keeps unverified purchase keys in the app's SharedPreferences as a string set, re-read on every
 * access.
 */
package tortafen.octomobsdk.shared

import android.content.Context
import tortafen.octomobsdk.TortaFen

object PrefAnalytics {
    /** "token!++!transactionId" of each purchase not verified yet, kept in the app's preferences. */
    val purchaseTokens = PurchaseTokens()

    class PurchaseTokens : Iterable<String> {
        private val preferences get() = TortaFen.context.getSharedPreferences("tortafen.analytics", Context.MODE_PRIVATE)

        private fun read(): Set<String> = preferences.getStringSet("purchaseTokens", null).orEmpty()

        private fun write(tokens: Set<String>) = preferences.edit().putStringSet("purchaseTokens", tokens).apply()

        // Set rules apply: adding a key twice keeps one copy and removing an absent key changes
        // nothing; each change writes a new set.
        fun add(token: String) = write(read() + token)

        fun remove(token: String) = write(read() - token)

        override fun iterator() = read().iterator()
    }
}
