package org.lansaza.app

import android.os.Bundle

/**
 * Screen with a title from [titleRes] that remembers whether the user left it by going back
 * ([isCancelled]), so that it can tell a cancel from a completed flow in finish().
 */
abstract class BaseActivity : ToolbarActivity() {

    /** Title string resource; 0 keeps the manifest label. */
    open val titleRes: Int = 0

    override val isNavigationEnabled: Boolean = true

    /** True once the user went back or up instead of completing the screen. */
    var isCancelled: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (titleRes != 0) {
            setToolbarTitle(getString(titleRes))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        isCancelled = true
        super.onBackPressed()
    }
}
