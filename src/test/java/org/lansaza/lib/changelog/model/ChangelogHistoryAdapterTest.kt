/*
 * Robolectric test that the changelog adapter lays two releases out as six rows: a title, a
 * header, then for each release a version row followed by a card of its changes. Row 2 is
 * therefore a release row and row 3 is its change card.
 */
package org.lansaza.lib.changelog.model

import changelog.Changelog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChangelogHistoryAdapterTest {

    @Test
    fun listsEachReleaseWithItsBulletedChanges() {
        val changelog = Changelog(
            "<p>What changed</p>",
            listOf(
                Changelog.Release("2.0", listOf("<p>New editor</p>", "", "Faster sync")),
                Changelog.Release("1.0", listOf("First release"))
            )
        )
        val adapter = ChangelogHistoryAdapter(changelog)
        // title, header, then a version row and a card per release
        assertEquals(6, adapter.itemCount)
        val card = ChangelogHistoryAdapter.ChangelogHistoryAdapterEntryType.CHANGE.ordinal
        assertEquals(card, adapter.getItemViewType(3))
        assertEquals(ChangelogHistoryAdapter.ChangelogHistoryAdapterEntryType.RELEASE.ordinal, adapter.getItemViewType(2))
    }
}
