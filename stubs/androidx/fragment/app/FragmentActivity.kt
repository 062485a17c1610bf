// Stand-in for androidx.fragment's FragmentActivity (not served): an Activity whose
// supportFragmentManager is the framework's own fragment manager.
package androidx.fragment.app

import android.app.Activity
import android.app.FragmentManager

/**
 * Gives the framework's deprecated fragment manager, not androidx's own FragmentManager.
 */
open class FragmentActivity : Activity() {
    @Suppress("DEPRECATION")
    val supportFragmentManager: FragmentManager?
        get() = fragmentManager
}
