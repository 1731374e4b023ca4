package org.lansaza.lib.utils

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {

    @Test
    fun readsAStringThroughTheGeneratedRAndHandsOutRisingIds() {
        val ctx = RuntimeEnvironment.getApplication()
        assertTrue(ctx.getString(org.lansaza.watchface.R.string.app_name).isNotEmpty())
        val first = IdGenerator.nextId()
        assertEquals(first + 1, IdGenerator.nextId())
        assertEquals(2.5, NumberParser.parseDouble("2.5"), 0.0)
    }
}
