/*
 * Robolectric test that a complication URI built from parts prints as a string and parses back
 * into an equal URI with the same authority, type and path, and that isKuriString accepts that
 * string but not one with only an authority.
 */
package org.lansaza.lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KustomUriTest {

    @Test
    fun buildsAndParsesBackAComplicationUri() {
        val uri = KustomUri.Builder()
            .setAuthority("watch")
            .setType(KustomUri.COMPLICATION)
            .addPath("1")
            .addPath("")
            .addPath("icon")
            .build()

        // The empty segment is dropped from the string, so "icon" is path segment 1, and a segment
        // index past the end reads as an empty string.
        assertEquals("kuri://watch/complication/1/icon", uri.toUriString())
        val parsed = KustomUri.Builder(uri.toUriString()).build()
        assertEquals(uri, parsed)
        assertEquals("watch", parsed.getAuthority2())
        assertEquals(KustomUri.COMPLICATION, parsed.type)
        assertEquals("icon", parsed.getPathSegment(1))
        assertEquals("", parsed.getPathSegment(5))
        assertTrue(KustomUri.isKuriString(uri.toUriString()))
        assertFalse(KustomUri.isKuriString("kuri://a"))
    }
}
