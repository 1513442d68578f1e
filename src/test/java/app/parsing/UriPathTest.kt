/*
 * Checks `trimLastPathSegment`: it drops the final path segment and keeps the query, so one
 * segment leaves the bare host and a URI with no path comes back unchanged.
 */
package app.parsing

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UriPathTest {

    @Test
    fun dropsLastSegmentAndKeepsEmptyPathEmpty() {
        assertEquals("https://host/a/b?q=1", Uri.parse("https://host/a/b/c?q=1").trimLastPathSegment().toString())
        assertEquals("https://host", Uri.parse("https://host/a").trimLastPathSegment().toString())
        assertEquals("https://host", Uri.parse("https://host").trimLastPathSegment().toString())
    }
}
