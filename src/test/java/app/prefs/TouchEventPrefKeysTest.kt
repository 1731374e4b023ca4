/*
 * Checks how the flat legacy touch_single keys become a JSON array of touch actions: a combined
 * music-and-switch setting splits into two actions in that order, and an unknown action name still
 * yields one entry.
 */
package app.prefs

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TouchEventPrefKeysTest {

    @Test
    fun legacyMusicAndSwitchBecomesTwoActions() {
        val legacy = JsonParser.parseString(
            """{"touch_single": "MUSIC_AND_SWITCH", "touch_single_music": "next",
                "touch_single_switch": "g1", "touch_single_switch_text": "on",
                "touch_single_url": "https://example.org"}"""
        ).asJsonObject
        val actions = TouchEventPrefKeys.buildTouchActions(legacy)
        assertEquals(2, actions.size())
        val music = actions[0].asJsonObject
        assertEquals("MUSIC", music["action"].asString)
        // The stored music value is lower case, and the action carries it upper-cased.
        assertEquals("NEXT", music["music_action"].asString)
        val switch = actions[1].asJsonObject
        assertEquals("SWITCH_GLOBAL", switch["action"].asString)
        assertEquals("g1", switch["switch"].asString)
        // The url does not take the place of the switch text.
        assertEquals("on", switch["switch_text"].asString)
        // The url lands on the switch action, the second of the two.
        assertEquals("https://example.org", switch["url"].asString)
    }

    @Test
    fun unknownActionGivesNone() {
        val legacy = JsonParser.parseString("""{"touch_single": "SOMETHING"}""").asJsonObject
        val actions = TouchEventPrefKeys.buildTouchActions(legacy)
        assertEquals(1, actions.size())
        // "SOMETHING" matches no legacy action, and its entry comes out as NONE rather than being
        // dropped.
        assertEquals("NONE", actions[0].asJsonObject["action"].asString)
    }
}
