/*
 * Robolectric test that the notification editor, opened on a space with no saved preset, starts a
 * preset in the notification style and writes it to that space's stored config when it is saved.
 * The @Before step clears every PresetManager instance, so a manager left by an earlier test
 * cannot hand this one a preset.
 */
package org.lansaza.lib.editor

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.SpaceId
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.PresetStore
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.PresetStyle
import org.lansaza.waitFor
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NotificationAdvancedEditorActivityTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val space = SpaceId("notification", 2)

    @Before
    fun freshManager() = PresetManager.clearInstances()


    /**
     * Reads the space's stored config as text. A missing file reads as an empty string, so the
     * save wait below keeps polling until the file appears.
     */
    private fun stored(): String =
        LocalConfigProvider.openInputStream(ctx, "config", space.configName)?.use { it.readBytes().decodeToString() } ?: ""

    /**
     * Builds the editor with the space key in its intent and runs it through create, start and
     * resume before returning the controller.
     */
    private fun open() = Robolectric.buildActivity(
        NotificationAdvancedEditorActivity::class.java,
        Intent(ctx, NotificationAdvancedEditorActivity::class.java).putExtra(SpaceId.EXTRA_SPACE_ID, space.key)
    ).setup()

    @Test
    fun aFreshEditorStartsADefaultPresetAndSavesItToItsSpace() {
        // The space starts with no saved preset, so the positive time checked after the save can
        // only come from this save.
        assertTrue(PresetStore.get(ctx).getLastModified(space.getPresetId()) <= 0)
        val controller = open()
        val editor = controller.get()
        // The preset counts as ready only once the activity has also put the loaded-preset extra
        // on its intent.
        waitFor("the default preset") { editor.getPreset() != null && editor.intent.hasExtra("org.lansaza.extra.PRESET_LOADED") }
        assertEquals(PresetStyle.NOTIFICATION, editor.getPreset()!!.rootModule.getPresetStyle())

        editor.savePreset(false, "mine")
        // The space's stored preset is written: the serialized root of the edited preset
        waitFor("the save") { stored().contains("\"preset_root\"") }
        assertTrue(PresetStore.get(ctx).getLastModified(space.getPresetId()) > 0)
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
