package app.parsing

import android.net.Uri

/**
 * Returns a copy of this Uri without its last path segment.
 */
fun Uri.trimLastPathSegment(): Uri {
    // Dropping only when segments exist means an empty path stays empty.
    var pathSegments = pathSegments
    if (pathSegments.isNotEmpty()) pathSegments = pathSegments.dropLast(1)
    return buildUpon()
        .path(pathSegments.joinToString(separator = "/")).build()
}
