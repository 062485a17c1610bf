// Stand-in for Huawei's Status (not served): the screen that resolves it is handed in by its maker.
package com.huawei.hms.support.api.client

import android.app.Activity

class Status(private val resolution: (Activity, Int) -> Unit) {
    /**
     * Runs the maker's lambda instead of a Huawei activity.
     */
    fun startResolutionForResult(activity: Activity, requestCode: Int) = resolution(activity, requestCode)
}
