/*
 * Opens HtmlActivity with a title and a bundled asset path passed as extras. It then checks that
 * the rendered text holds both the title and the library's privacy policy string, and that the
 * title extra became the activity's title.
 */
package org.lansaza.app

import android.content.Intent
import android.widget.ScrollView
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HtmlActivityTest {

    @Test
    fun showsThePrivacyPolicyAsset() {
        // The asset path is resolved inside the app's assets; the title extra is checked both in
        // the page text and as the window title.
        val intent = Intent(HtmlActivity.ACTION)
            .setClass(RuntimeEnvironment.getApplication(), HtmlActivity::class.java)
            .putExtra(HtmlActivity.EXTRA_ACTIVITY_TITLE, "Privacy policy")
            .putExtra(HtmlActivity.EXTRA_ASSET_FILE_NAME, "help/privacy_en.html")
        val activity = Robolectric.buildActivity(HtmlActivity::class.java, intent).setup().get()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        // The content frame's first child is a ScrollView wrapping one TextView; either cast
        // throws ClassCastException if that layout changes shape.
        val text = (content.getChildAt(0) as ScrollView).getChildAt(0) as TextView
        assertTrue(text.text.toString().contains("Privacy policy"))
        // The policy the onboarding's privacy slide shows
        assertTrue(text.text.toString().contains(activity.getString(org.lansaza.lib.R.string.privacy_policy_content)))
        assertTrue(activity.title.toString() == "Privacy policy")
    }
}
