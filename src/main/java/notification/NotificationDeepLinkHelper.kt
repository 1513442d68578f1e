package notification

import android.net.Uri

/** Deep links that notifications open the app with. */
class NotificationDeepLinkHelper {
    fun createDownloadUri(downloadId: String): Uri =
        Uri.Builder().scheme(SCHEME).authority("download").appendPath(downloadId).build()

    companion object {
        const val SCHEME = "norvator"
    }
}
