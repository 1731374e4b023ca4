package org.lansaza.watch.brokers

import androidx.wear.watchface.complications.data.PlainComplicationText
import androidx.wear.watchface.complications.data.RangedValueComplicationData
import androidx.wear.watchface.complications.data.ShortTextComplicationData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class ComplicationBrokerTest {

    private fun text(s: String) = PlainComplicationText.Builder(s).build()

    @Test
    fun shortTextDataReachesTheStoreForItsSlot() {
        var changed = 0
        val broker = ComplicationBroker(2) { changed++ }
        broker.loadData(ShortTextComplicationData.Builder(text("12°"), text("temp")).setTitle(text("Rome")).build(), false)
        val resolved = ComplicationStore.getComplication(2)!!
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("12°", resolved.shortText!!.getTextAt(res, Instant.now()).toString())
        assertEquals("Rome", resolved.title!!.getTextAt(res, Instant.now()).toString())
        assertEquals(1, changed)
    }

    @Test
    fun aRangedValueWithoutTextShowsItsValue() {
        val broker = ComplicationBroker(3) {}
        broker.loadData(RangedValueComplicationData.Builder(42f, 0f, 100f, text("battery")).build(), false)
        val resolved = ComplicationStore.getComplication(3)!!
        assertEquals(42f, resolved.rangedValue!!.value, 0f)
        assertEquals("42.0", resolved.shortText!!.getTextAt(RuntimeEnvironment.getApplication().resources, Instant.now()).toString())
    }
}
