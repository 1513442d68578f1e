/*
 * Screens observe playback through the three StateFlows and act on it through the calls below.
 * playAsset and fetchChannel suspend, so they must be called from a coroutine. The interface holds
 * no bodies or state, so every implementation supplies each member itself.
 */
package playback

import android.content.Context
import ads.AdsController.AdsCallback
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import com.google.android.exoplayer2.ExoPlayer
import kotlinx.coroutines.flow.StateFlow
import state.PlayerState
import tracks.MediaTrack
import zapping.ChannelSwitcher.ChannelDirection

/** What the screens drive a player through, the local one or a cast one. */
interface PlayerControl {
    val playerStateFlow: StateFlow<PlayerState>
    val playerErrorsStateFlow: StateFlow<OSDData>
    /**
     * A StateFlow always holds a value, so a collector gets the current reason at once, not only
     * later changes.
     */
    val recoveryStateFlow: StateFlow<RecoverReason>
    val duration: Long
    /**
     * Nullable, so callers must handle an implementation that has no ExoPlayer to expose.
     */
    val player: ExoPlayer?

    suspend fun playAsset(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint?,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?
    )

    /**
     * setFfRestriction, setDisallowFastForward and setFfIntervals are separate inputs; the
     * contract leaves it to each implementation how they combine.
     */
    fun setFfRestriction(restriction: Int)
    fun setDisallowFastForward(disallowFastForward: Boolean)
    fun seekToPosition(position: Long)
    fun setFfIntervals(ffIntervals: List<StreamInterval>?)
    fun setProgress(newProgress: Int)
    fun attach()
    fun detach()
    fun onStart()
    fun isCastAvailable(): Boolean
    fun onAssetChanged(asset: ShortAsset)
    fun onRelease()
    fun reset()
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun stop()
    fun setQualityListener(onQualityChanged: (Int, Int) -> Unit)
    fun currentStopMarker(): ShortStopMarker?
    fun selectTrack(track: MediaTrack)
    fun prepare(context: Context, assetMediaUrl: AssetMediaUrl, adsCallback: AdsCallback, recoverReason: RecoverReason?)
    suspend fun fetchChannel(channelId: String?, direction: ChannelDirection?): ShortChannel?
    fun subtitleLanguages(): List<String?>?
    fun mediaTracks(): List<MediaTrack>
    fun resume()
    fun isPlayingAd(): Boolean
    fun seekBy(deltaSeek: Long)

    /** Why the player prepares again. */
    enum class RecoverReason { NONE, ERROR }
}
