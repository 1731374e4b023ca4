/*
 * Checks in Robolectric that each activity in the package's manifest info can be built and brought
 * through setup with a bare intent. Every failure is collected as a name-and-error string, so one
 * run reports them all rather than stopping at the first.
 */
package org.lansaza.app

import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every activity the manifest declares opens from a plain intent without failing. */
@RunWith(RobolectricTestRunner::class)
class EveryActivityOpensTest {

    @Test
    fun everyDeclaredActivityOpens() {
        val app = RuntimeEnvironment.getApplication()
        val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
        // mapNotNull keeps only failures: a successful setup yields null and drops out, so an
        // empty list means every activity opened.
        val failed = activities.mapNotNull { info ->
            try {
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity::class.java)).setup()
                null
            } catch (e: Throwable) {
                "${info.name}: $e"
            }
        }
        // Comparing against an empty list, rather than asserting true, makes the failure message
        // print each failing activity with its exception.
        assertEquals(emptyList<String>(), failed)
    }
}
