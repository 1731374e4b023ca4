package org.lansaza.lib.parser.functions

import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The connectivity and system brokers' broadcasts reach the nc and si formulas on the watch face
 * without a forced refresh: airplane mode, and dark mode after a configuration change.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrokerFlagsTest {

    @Test
    fun airplaneAndDarkModeChangesReachTheFrame() {
        val face = WatchFaceTexts("\$nc(airplane)\$ \$si(darkmode)\$")
        assertEquals(listOf("0 0"), face.texts { it == listOf("0 0") })
        Settings.Global.putInt(face.app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        face.app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        assertEquals(listOf("1 0"), face.texts { it == listOf("1 0") })
        RuntimeEnvironment.setQualifiers("+night")
        face.app.sendBroadcast(Intent(Intent.ACTION_CONFIGURATION_CHANGED))
        assertEquals(listOf("1 1"), face.texts { it == listOf("1 1") })
    }
}
