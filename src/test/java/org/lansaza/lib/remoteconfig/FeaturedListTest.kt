/*
 * Feeds FeaturedList a map-backed RemoteConfigSource and checks how it reads the JSON list of
 * entries under a config key. Free entries come first and pro entries last. The pro and valid
 * fields are read as 1 or absent. A missing or unparseable value still yields a non-null, empty
 * list. It also checks isPackageUnlisted for a package named only by a pro entry, and for one
 * whose free entry is spelled with capitals.
 */
package org.lansaza.lib.remoteconfig

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeaturedListTest {

    /**
     * A fixed source: a key absent from the map gives an empty string, lastUpdate is constant, and
     * refresh and load do nothing, so the test controls every value FeaturedList reads.
     */
    private class MapSource(private val values: Map<String, String>) : RemoteConfigSource {
        override val lastUpdate: Long = 1L
        override fun getValue(key: String): String = values[key] ?: ""
        override fun refresh(force: Boolean) {}
        override fun load(context: Context) {}
    }

    @Test
    fun readsTheEntriesOfTheRemoteConfigWithProItemsLast() {
        RemoteConfigManager.setSource(MapSource(mapOf("featured_test_a" to """
            {"entries": [
              {"pkg": "com.example.pro", "title": "Pro pack", "pro": 1, "valid": 1},
              {"pkg": "com.example.free", "title": "Free pack", "valid": 1},
              {"pkg": "com.example.other", "title": "Other", "pro": 0}
            ]}
        """.trimIndent())))

        val items = FeaturedList.load("featured_test_a")!!.getItems()

        // The free entry and the one with pro 0 keep their JSON order ahead of the pro entry.
        assertEquals(listOf("com.example.free", "com.example.other", "com.example.pro"), items.map { it.pkg })
        assertTrue(items[2].isPro())
        assertTrue(items[0].isValid())
        // The third JSON entry has no valid field, so it is not valid.
        assertFalse(items[1].isValid())
    }

    @Test
    fun noDataOrBrokenDataGivesAnEmptyListAndPackagesListedOnlyAsProStayUnlisted() {
        RemoteConfigManager.setSource(MapSource(mapOf(
            "featured_test_broken" to "{entries: [",
            "featured_test_b" to """{"entries":[{"pkg":"com.example.paid","pro":1},{"pkg":"com.Example.Free"}]}"""
        )))
        val ctx = RuntimeEnvironment.getApplication()

        // A key absent from the source still gives a list, with no items.
        assertEquals(0, FeaturedList.load("featured_test_missing")!!.getItems().size)
        // Unterminated JSON is not an error for load; it gives an empty list.
        assertEquals(0, FeaturedList.load("featured_test_broken")!!.getItems().size)
        FeaturedList.addConfig("featured_test_b")
        // The entry is spelled com.Example.Free while the query is in lower case.
        assertFalse(FeaturedList.isPackageUnlisted(ctx, "com.example.free"))
        assertTrue(FeaturedList.isPackageUnlisted(ctx, "com.example.paid"))
    }
}
