package tv.norvator.download_to_go.exoplayer.model

import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey

/** A download of the download service; its request's data holds the title (UTF-8). */
class DownloadItem(val download: Download) {
    fun request() = Request(download.request)

    class Request(private val request: DownloadRequest) {
        /** The tracks to download, null when the request names none (the whole stream). */
        fun streamKeys(): List<StreamKey>? = request.streamKeys.takeIf { it.isNotEmpty() }
    }
}

fun DownloadItem.downloadId(): String = download.request.id

fun DownloadItem.downloadTitle(): String? =
    download.request.data.takeIf { it.isNotEmpty() }?.let { String(it, Charsets.UTF_8) }
