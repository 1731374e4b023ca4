/*
 * Checks BroadcastRegistry, a store of values keyed by a source name and a variable name: both
 * keys match whatever their case, addEntry reports whether the stored value changed, and
 * removeExpired drops entries older than BroadcastEntry.EXPIRE_MS while fresh ones survive it and
 * a later merge into another registry.
 */
package org.lansaza.lib.plugins

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BroadcastRegistryTest {

    @Test
    fun variablesAreStoredCaseInsensitivelyAndReportOnlyChanges() {
        val registry = BroadcastRegistry()
        assertTrue(registry.addEntry("Tasker", "Battery", "50"))
        // The same value under keys that differ only in case is no change, so addEntry returns
        // false.
        assertFalse(registry.addEntry("tasker", "battery", "50"))
        assertTrue(registry.addEntry("TASKER", "BATTERY", "51"))
        assertEquals("51", registry.getEntry("tasker", "battery")!!.data)
    }

    @Test
    fun staleVariablesExpireAndMergeKeepsFreshOnes() {
        // One second past the expiry window, so removeExpired must drop this entry.
        val old = System.currentTimeMillis() - BroadcastEntry.EXPIRE_MS - 1000
        val json = """{"tasker":{"old":{"key":"old","value":"x","updated":$old},
            |"new":{"key":"new","value":"y","updated":${System.currentTimeMillis()}}}}""".trimMargin()
        // Gson fills the registry straight from JSON laid out as source, then variable name, then
        // an entry with key, value and updated time in ms.
        val registry = Gson().fromJson(json, BroadcastRegistry::class.java)
        registry.removeExpired()
        assertNull(registry.getEntry("tasker", "old"))
        assertEquals("y", registry.getEntry("tasker", "new")!!.data)

        val target = BroadcastRegistry()
        target.merge(registry)
        assertEquals("y", target.getEntry("tasker", "new")!!.data)
    }
}
