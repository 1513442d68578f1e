/*
 * Declares what the download service needs from the app: a pending intent for a download id,
 * saving and removing download items, notification text and icon, mapping errors to results, and
 * whether the device is connected or mobile downloads are blocked.
 */
package downloads

import android.app.PendingIntent
import android.content.Context
import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.DownloadItem

/** What the download service asks the app for. */
interface DownloadHandler {
    fun createPendingIntent(context: Context, downloadID: String): PendingIntent
    fun saveDownload(download: DownloadItem)
    fun getErrorMessage(): String
    fun getNotificationIcon(): Int
    fun removeDownload(download: DownloadItem)
    fun isMobileDownloadBlocked(): Boolean
    fun <T> toErrorResult(throwable: Throwable): Result<T>
    fun getDownloadNotificationText(downloadTitle: String): String
    fun isConnected(): Boolean
}
