package org.lansaza.lib.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DiagnosticsReporterTest {

    @Test
    fun reportedExceptionIsWrittenWithItsTrace() {
        val ctx = RuntimeEnvironment.getApplication()
        DiagnosticsReporter.reportException(ctx, IllegalStateException("preset broken"))
        val reports = File(ctx.filesDir, "crash").listFiles().orEmpty()
        assertEquals(1, reports.size)
        assertTrue(reports[0].readText().contains("IllegalStateException: preset broken"))
    }
}
