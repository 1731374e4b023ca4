/*
 * Robolectric test of the preview options bar inside the notification editor on a device with a
 * gyroscope. It checks which toggles and screen choices are visible, that a toggle click reaches
 * the registered callbacks with its key, checked state and label, and that the ratio option
 * reflects the preview ratio stored in AppSettings.
 */
package org.lansaza.lib.editor.preview

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.lib.AppSettings
import org.lansaza.lib.R
import org.lansaza.lib.editor.NotificationAdvancedEditorActivity
import org.lansaza.lib.options.PreviewRatio
import org.lansaza.lib.presetmanager.PresetManager
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class PreviewOptionsBarTest {

    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun freshManager() = PresetManager.clearInstances()

    @Test
    fun theEditorShowsTheBarWithTheOptionsOfThisDevice() {
        val sensors = ctx.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The gyroscope is added before the editor is built, so it is present from the editor's
        // start.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val editor = Robolectric.buildActivity(
            NotificationAdvancedEditorActivity::class.java,
            Intent(ctx, NotificationAdvancedEditorActivity::class.java).putExtra(SpaceId.EXTRA_SPACE_ID, SpaceId("notification", 4).key)
        ).setup().get()
        val bar = editor.findViewById<PreviewOptionsBar>(R.id.preview_options)!!
        // isShown is true only when the bar and all of its ancestors are visible and attached to a
        // window.
        assertTrue(bar.isShown)
        // A watch build with a gyroscope: gyro, ambient and round-screen toggles; no background,
        // screen count or ratio choice (the watch face is opaque, on one screen of its own shape)
        val shown = listOf(R.id.toggle_gyro, R.id.toggle_ambient, R.id.toggle_circle_mask, R.id.screen_bg, R.id.screen_count, R.id.screen_ratio)
            .map { bar.findViewById<View>(it)!!.visibility == View.VISIBLE }
        // The booleans follow the order of the id list: the three toggles are visible and the
        // three screen choices are not.
        assertEquals(listOf(true, true, true, false, false, false), shown)

        val events = mutableListOf<String>()
        // Only the option and toggle callbacks record events; the screen callbacks do nothing.
        bar.setOptionsCallbacks(object : OptionsCallbacks {
            override fun onPreviewBgSelected(bg: String) {}
            override fun onScreenCountChanged(x: Int, y: Int) {}
            override fun onScreenSelected(x: Int, y: Int) {}
            override fun onOptionChanged() { events += "option" }
            override fun onPreviewToggled(key: String, checked: Boolean, text: String) { events += "$key $checked $text" }
        })
        bar.findViewById<View>(R.id.toggle_circle_mask)!!.performClick()
        // The single click yields one toggle event, with the key, checked true and the label, and
        // no option event.
        assertEquals(listOf("preview_toggle_circle_mask true Round screen"), events)

        // The ratio option shows the stored preview ratio
        val ratio = bar.findViewById<PreviewRatioOption>(R.id.screen_ratio)!!
        // The ratio is stored after the bar exists, yet the option reads it as checked with the
        // 16:9 label straight away.
        AppSettings.getInstance(ctx).setPreviewRatioName(PreviewRatio.RATIO_16_9.name)
        assertTrue(ratio.isChecked)
        assertEquals("Preview ratio 16:9", ratio.text)
    }
}
