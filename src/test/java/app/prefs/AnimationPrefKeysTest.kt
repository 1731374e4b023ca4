/*
 * Checks the migration of legacy animation settings: an entry's mode key is replaced by an ease
 * key holding the same value, and the animations map becomes a list.
 */
package app.prefs

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class AnimationPrefKeysTest {

    @Test
    fun legacyModeBecomesEaseAndAnimationsAList() {
        val preset = JsonParser.parseString(
            """{"internal_animations": {"a": {"type": "SCROLL", "mode": "NORMAL"}, "b": {"type": "GYRO"}}}"""
        ).asJsonObject
        val migrated = AnimationPrefKeys.migrateEaseKeys(preset)!!
        assertEquals("NORMAL", migrated["a"].asJsonObject["ease"].asString)
        assertFalse(migrated["a"].asJsonObject.has("mode"))

        // The list keeps the entries' order, and the preset loses its map.
        val list = AnimationPrefKeys.extractAnimations(preset)
        assertEquals(listOf("SCROLL", "GYRO"), list.map { it.asJsonObject["type"].asString })
        assertFalse(preset.has("internal_animations"))
    }
}
