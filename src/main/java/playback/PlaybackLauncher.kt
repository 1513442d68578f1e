package playback

import analytics.TrackableEvent
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** Helpers the screens share around playback: device mode, page ids, the progress dialog, starting a channel. */
object PlaybackLauncher {

    const val EXTRA_ASSET_ID = "asset_id"
    const val EXTRA_LIVE = "live"

    fun playbackAction(context: Context) = "${context.packageName}.action.PLAY"

    /** True on a TV (leanback) device. */
    fun isLandscapeMode(activity: Activity): Boolean =
        (activity.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION

    /** QR codes are scanned on a handheld device, not on a TV. */
    fun canScan(activity: Activity) = !isLandscapeMode(activity)

    /** The screen's page id for analytics: its event name, else its class name. */
    fun pageId(activity: Activity): String = (activity as? TrackableEvent)?.eventName ?: activity.javaClass.simpleName

    fun isPlayServicesAvailable(context: Context) =
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

    /** Shows and returns a progress dialog the user can't cancel. */
    fun buildProgressDialog(activity: Activity): AlertDialog =
        AlertDialog.Builder(activity).setView(ProgressBar(activity)).setCancelable(false).show()

    /** Starts the app's playback intent for the channel, live when live is true. */
    fun playChannel(context: Context, channel: ShortAsset, live: Boolean) {
        context.startActivity(
            Intent(playbackAction(context)).setPackage(context.packageName)
                .putExtra(EXTRA_ASSET_ID, channel.id).putExtra(EXTRA_LIVE, live)
        )
    }
}
