/*
 * Checks PresetInfo's builder and its toApiPresetInfo conversion: name becomes title, format
 * version becomes release, and size becomes width and height. An empty rename keeps the earlier
 * title, and unparseable JSON gives an info whose title, and the converted one, are null.
 */
package org.lansaza.lib.render

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PresetInfoCompatTest {

    @Test
    fun renderInfoBecomesApiInfo() {
        val info = PresetInfo.Builder()
            .setName("Clock")
            .setAuthor("Ann")
            .setFormatVersion(13)
            .setSize(320, 300)
            .build()

        val api = info.toApiPresetInfo()

        assertEquals("Clock", api.title)
        assertEquals("Ann", api.author)
        assertEquals(13, api.release)
        assertEquals(320, api.width)
        assertEquals(300, api.height)
    }

    @Test
    fun emptyNameKeepsTitleAndBrokenJsonGivesEmptyInfo() {
        val named = PresetInfo.Builder().setName("Clock").build()
        // The serializer renames with the archive path, which is empty for a stored config.
        val renamed = PresetInfo.Builder(named).setName("").build()
        assertEquals("Clock", renamed.title)

        // The builder also takes a JSON string; bad JSON does not throw here.
        val broken = PresetInfo.Builder("{not json").build()
        assertNull(broken.title)
        assertNull(broken.toApiPresetInfo().title)
    }
}
