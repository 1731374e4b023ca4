/*
 * Drives EditVarActivity through Robolectric as a plug-in editor. Each test launches it with an
 * EDIT_SETTING intent, optionally carrying a bundle, then inspects either its views or the result
 * its shadow recorded. Filling both fields and finishing must give RESULT_OK with a bundle holding
 * the name and value, plus a blurb. An incoming bundle must prefill the fields, and an empty name
 * must leave the result cancelled.
 */
package org.lansaza.lib.editor.tasker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.AppResources
import org.lansaza.lib.tasker.TaskerExtras
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditVarActivityTest {

    /**
     * With no bundle, the BUNDLE extra is left out entirely, which is the case of a new setting.
     * setClass targets the activity directly, so no intent resolution is involved.
     */
    private fun editIntent(bundle: Bundle? = null) =
        Intent("com.twofortyfouram.locale.intent.action.EDIT_SETTING")
            .setClass(RuntimeEnvironment.getApplication(), EditVarActivity::class.java)
            .apply { if (bundle != null) putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle) }

    @Test
    fun returnsTheVariableBundleAndBlurb() {
        val activity = Robolectric.buildActivity(EditVarActivity::class.java, editIntent()).setup().get()
        activity.findViewById<EditText>(AppResources.IdRes.var_name)!!.setText("battery")
        activity.findViewById<EditText>(AppResources.IdRes.var_value)!!.setText("42")
        // The result is read after finish(), so the activity has to set it while finishing rather
        // than on some button press; the shadow keeps what was set.
        activity.finish()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val bundle = shadow.resultIntent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE")!!
        assertEquals("battery", bundle.getString(TaskerExtras.EXTRA_VAR_NAME))
        assertEquals("42", bundle.getString(TaskerExtras.EXTRA_VAR_VALUE))
        // The blurb is the variable name after "Set: ", so "battery" gives "Set: battery"; the
        // value "42" does not appear in it.
        assertEquals("Set: battery", shadow.resultIntent.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"))
    }

    @Test
    fun prefillsFromTheIncomingBundle() {
        val incoming = TaskerExtras.createVariableBundle(RuntimeEnvironment.getApplication(), "name", "value")
        val activity = Robolectric.buildActivity(EditVarActivity::class.java, editIntent(incoming)).setup().get()
        assertEquals("name", activity.findViewById<EditText>(AppResources.IdRes.var_name)!!.text.toString())
        assertEquals("value", activity.findViewById<EditText>(AppResources.IdRes.var_value)!!.text.toString())
    }

    @Test
    fun anEmptyVariableNameSetsNoResult() {
        val activity = Robolectric.buildActivity(EditVarActivity::class.java, editIntent()).setup().get()
        activity.findViewById<EditText>(AppResources.IdRes.var_value)!!.setText("42")
        activity.finish()

        val shadow = shadowOf(activity)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
        // With the name empty and only a value typed, no intent is attached at all, not even an
        // empty one.
        assertNull(shadow.resultIntent)
    }
}
