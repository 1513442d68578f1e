/*
 * Implements the DownloadHandler callbacks by bridging the download library to app services:
 * notification intents that open the splash screen with a download deep link, translated messages,
 * the notification icon, network checks and the download info stored through the manager from
 * DownloadManagerProvider. Saving and removing both write through saveDownloadInfo, but only
 * saving passes stream keys, serialised as JSON.
 */
package app.shared

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.tvapi.Result
import com.google.gson.Gson
import translation.Translator
import downloads.DownloadHandler
import errors.ErrorResultMapper
import nl.streamgroup.skylinksk.R
import notification.NotificationDeepLinkHelper
import app.prefs.AppPreferences
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.downloadId
import tv.norvator.download_to_go.exoplayer.model.downloadTitle

class DownloadNotifier(
        private val translator: Translator,
        private val networkReceiver: NetworkReceiver,
        private val notificationDeepLinkHelper: NotificationDeepLinkHelper,
        private val sharedPrefs: AppPreferences
) : DownloadHandler {

    /**
     * A getter rather than a stored field, so each access asks DownloadManagerProvider again
     * instead of keeping one instance.
     */
    private val downloadManager get() = DownloadManagerProvider.provide()

    override fun createPendingIntent(context: Context, downloadID: String): PendingIntent {
        val intent = Intent(context, SplashActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.data = notificationDeepLinkHelper.createDownloadUri(downloadID)
        // Starting an activity from a context that is not an Activity requires the NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntent.getActivity(context, 0, intent, PendingIntentFlags.resolve(PendingIntent.FLAG_ONE_SHOT))
    }

    override fun saveDownload(download: DownloadItem) {
        val downloadManager = downloadManager
        val id = download.downloadId()
        val title = download.downloadTitle()
        // Stream keys become a JSON string; when streamKeys() returns null the value stays null
        // instead of being serialised.
        val streamKeys = download.request().streamKeys()?.let { Gson().toJson(it) }
        downloadManager.saveDownloadInfo(id, title, streamKeys)
    }

    override fun getErrorMessage(): String {
        return translator.translate("sg.ui.error.something.wrong")
    }

    override fun getNotificationIcon() = R.drawable.ic_stat_notification

    override fun removeDownload(download: DownloadItem) {
        // Stream keys are left to their default value here
        downloadManager.saveDownloadInfo(download.downloadId(), download.downloadTitle())
    }

    /**
     * Blocked only when the wifi-only preference is on and the current connection is mobile; with
     * wifi-only on and a Wi-Fi connection, downloading is still allowed.
     */
    override fun isMobileDownloadBlocked() = sharedPrefs.getDownloadOnWifiOnly() && networkReceiver.getConnectionType() == ConnectionType.MOBILE

    /**
     * Converts any failure into a Result through ErrorResultMapper.fromThrowable, with T chosen by
     * the caller.
     */
    override fun <T> toErrorResult(throwable: Throwable): Result<T>  = ErrorResultMapper.fromThrowable(throwable)

    override fun getDownloadNotificationText(downloadTitle: String): String {
        // The download title is passed to the translator together with the key for the
        // notification text.
        return translator.translate("sg.ui.download.apns", downloadTitle)
    }

    override fun isConnected(): Boolean = networkReceiver.isConnected()
}
