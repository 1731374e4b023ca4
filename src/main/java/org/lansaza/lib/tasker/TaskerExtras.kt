/*
 * Builds and checks the extras Bundles exchanged with Tasker for two actions: applying a preset to
 * a widget, and setting a variable. Both create functions stamp the app's version code from
 * PackageManager. The matching validator checks that the required keys exist and that the version
 * code was stored as an int. Validators only log and return false, never throw, so any Bundle,
 * including null, can be passed. A bundle carrying a preset is never accepted as a variable
 * bundle, which keeps the two kinds apart.
 */
package org.lansaza.lib.tasker

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

/**
 * Helper class for helping with building bundle for when interacting with Tasker.
 *
 */
class TaskerExtras private constructor() {

    /**
     * Throwing here backs up the private constructor, so even reflection cannot make an instance;
     * every member lives in the companion object.
     */
    init {
        throw UnsupportedOperationException("This class is non-instantiable")
    }

    companion object {

        @Throws(PackageManager.NameNotFoundException::class)
        private fun getVersionCode(context: Context): Int {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Reads the running app's own package info; a null result falls back to version code
            // 0.
            return packageInfo?.versionCode ?: 0
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun createPresetBundle(context: Context, preset: String, widgetId: Int): Bundle {
            val bundle = Bundle()
            // Every bundle made here gets the version code, because both validators reject a
            // bundle without it.
            bundle.putInt(EXTRA_INT_VERSION_CODE, getVersionCode(context))
            bundle.putString(EXTRA_PRESET, preset)
            bundle.putInt(EXTRA_WIDGET_ID, widgetId)
            return bundle
        }

        @Throws(PackageManager.NameNotFoundException::class)
        fun createVariableBundle(context: Context, name: String, value: String): Bundle {
            val bundle = Bundle()
            bundle.putInt(EXTRA_INT_VERSION_CODE, getVersionCode(context))
            bundle.putString(EXTRA_VAR_NAME, name)
            bundle.putString(EXTRA_VAR_VALUE, value)
            // Space-separated names of the extras whose values Tasker may substitute variables
            // into, here "org.lansaza.tasker.VAR_NAME org.lansaza.tasker.VAR_VALUE".
            val varExtrasString = String.format("%s %s", EXTRA_VAR_NAME, EXTRA_VAR_VALUE)
            bundle.putString(EXTRA_VARIABLE_REPLACE_KEYS, varExtrasString)
            return bundle
        }

        /**
         * Returns false at the first failed check, logging which extra was missing; the widget id
         * is only checked for presence.
         */
        fun isValidPresetBundle(bundle: Bundle?): Boolean {
            if (bundle == null) {
                return false
            }
            if (!bundle.containsKey(EXTRA_PRESET)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain extra %s", EXTRA_PRESET)
                )
                return false
            }
            if (!bundle.containsKey(EXTRA_WIDGET_ID)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain extra %s", EXTRA_WIDGET_ID)
                )
                return false
            }
            if (!bundle.containsKey(EXTRA_INT_VERSION_CODE)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain %s", EXTRA_INT_VERSION_CODE)
                )
                return false
            }
            // An empty or missing preset string is rejected; a preset stored as a non-String, such
            // as an int, also reads as null here.
            if (TextUtils.isEmpty(bundle.getString(EXTRA_PRESET))) {
                Log.e(TAG, "bundle extra appears to be null or empty.")
                return false
            }

            // getInt returns its default when the value is not an int, so the two defaults only
            // disagree on a wrong type. For example, a version code stored as the String "5" reads
            // as 0 and then 1, and the bundle is rejected, while an int 5 reads as 5 both times.
            if (bundle.getInt(EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(
                    EXTRA_INT_VERSION_CODE,
                    1
                )
            ) {
                Log.e(
                    TAG,
                    String.format(
                        "bundle extra %s appears to be the wrong type. It must be an int",
                        EXTRA_INT_VERSION_CODE
                    )
                )
                return false
            }

            return true
        }

        /**
         * Requires name, value and version code to be present; the name and value strings
         * themselves are not checked for emptiness.
         */
        fun isValidVariableBundle(bundle: Bundle?): Boolean {
            if (bundle == null) {
                return false
            }

            // A preset bundle is never a variable bundle
            if (bundle.containsKey(EXTRA_PRESET)) {
                return false
            }
            if (!bundle.containsKey(EXTRA_VAR_NAME)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain extra %s", EXTRA_VAR_NAME)
                )
                return false
            }

            if (!bundle.containsKey(EXTRA_VAR_VALUE)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain extra %s", EXTRA_VAR_VALUE)
                )
                return false
            }
            if (!bundle.containsKey(EXTRA_INT_VERSION_CODE)) {
                Log.e(
                    TAG,
                    String.format("bundle must contain %s", EXTRA_INT_VERSION_CODE)
                )
                return false
            }

            // Same int-type probe as in isValidPresetBundle.
            if (bundle.getInt(EXTRA_INT_VERSION_CODE, 0) != bundle.getInt(
                    EXTRA_INT_VERSION_CODE,
                    1
                )
            ) {
                Log.e(
                    TAG,
                    String.format(
                        "bundle extra %s appears to be the wrong type. It must be an int",
                        EXTRA_INT_VERSION_CODE
                    )
                )
                return false
            }

            return true
        }

        private val TAG = TaskerExtras::class.java.simpleName

        /**
         * Callers can read the public keys once a validator has passed; the version-code and
         * replace-keys extras are private and set only by the create functions.
         */
        const val EXTRA_VAR_NAME = "org.lansaza.tasker.VAR_NAME"

        const val EXTRA_VAR_VALUE = "org.lansaza.tasker.VAR_VALUE"

        const val EXTRA_PRESET = "org.lansaza.tasker.PRESET"

        const val EXTRA_WIDGET_ID = "org.lansaza.tasker.WIDGET_ID"

        private const val EXTRA_INT_VERSION_CODE = "org.lansaza.tasker.extra.INT_VERSION_CODE"

        private const val EXTRA_VARIABLE_REPLACE_KEYS =
            "net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS"
    }

}
