/*
 * Checks DownloadNotifier as the component's `downloadHandler`. It covers the notification's
 * pending intent, how download info is saved and removed, and when mobile downloads are blocked.
 * `download` builds a completed DownloadItem whose request URI derives from the id. Its request
 * data holds the title bytes, and the saved title is read back from them.
 */
package app.shared

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.gson.JsonParser
import notification.NotificationDeepLinkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import tv.norvator.download_to_go.exoplayer.model.DownloadItem

/** DownloadNotifier as the component hands it to the download service. */
@RunWith(RobolectricTestRunner::class)
class DownloadNotifierTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val handler get() = ExApplication.appComponent().downloadHandler

    private fun download(id: String, keys: List<StreamKey>) = DownloadItem(
        Download(
            DownloadRequest.Builder(id, Uri.parse("https://cdn.test/$id.mpd")).setStreamKeys(keys).setData("Film $id".toByteArray()).build(),
            Download.STATE_COMPLETED, 0, 0, 0, Download.STOP_REASON_NONE, Download.FAILURE_REASON_NONE
        )
    )

    @Test
    fun notificationOpensTheSplashWithTheDownloadsUri() {
        // The shadow exposes the intent saved in the PendingIntent and whether it targets an
        // activity.
        val pendingIntent = shadowOf(handler.createPendingIntent(app, "dl-1"))
        val intent = pendingIntent.savedIntent
        assertTrue(pendingIntent.isActivityIntent)
        assertEquals(SplashActivity::class.java.name, intent.component?.className)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The data equals the download URI NotificationDeepLinkHelper builds for the same id.
        assertEquals(NotificationDeepLinkHelper().createDownloadUri("dl-1"), intent.data)
    }

    @Test
    fun saveDownloadStoresTheStreamKeysAsJsonAndRemoveDownloadWithout() {
        // Saved info is read back from this store after the handler writes to it.
        val infos = DownloadManagerProvider.provide()
        handler.saveDownload(download("dl-keys", listOf(StreamKey(0, 1, 2))))
        handler.saveDownload(download("dl-whole", emptyList()))
        val saved = infos.getDownloadInfo("dl-keys")!!
        assertEquals("Film dl-keys", saved.title)
        // Stream keys are saved as a JSON array of objects with `periodIndex`, `groupIndex` and
        // `trackIndex`; StreamKey(0, 1, 2) gives 0, 1, 2.
        val key = JsonParser.parseString(saved.streamKeys).asJsonArray.single().asJsonObject
        assertEquals(listOf(0, 1, 2), listOf("periodIndex", "groupIndex", "trackIndex").map { key[it].asInt })
        // With no stream keys, `streamKeys` is saved as null.
        assertEquals(DownloadInfoManager.DownloadInfo("dl-whole", "Film dl-whole", null), infos.getDownloadInfo("dl-whole"))

        handler.removeDownload(download("dl-keys", listOf(StreamKey(0, 1, 2))))
        // Removal keeps the entry and title but clears its stream keys to null.
        assertEquals(DownloadInfoManager.DownloadInfo("dl-keys", "Film dl-keys", null), infos.getDownloadInfo("dl-keys"))
    }

    @Test
    fun mobileDownloadsAreBlockedOnlyOnMobileWithWifiOnly() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Each call sets the wifi-only preference and the active network type before asking.
        val blocked = { wifiOnly: Boolean, type: Int ->
            ExApplication.appComponent().appPreferences.setDownloadOnWifiOnly(wifiOnly)
            connectivity.setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
            )
            handler.isMobileDownloadBlocked()
        }
        // Only wifi-only combined with a mobile network blocks.
        assertEquals(
            listOf(true, false, false),
            listOf(blocked(true, ConnectivityManager.TYPE_MOBILE), blocked(true, ConnectivityManager.TYPE_WIFI), blocked(false, ConnectivityManager.TYPE_MOBILE))
        )
    }
}
