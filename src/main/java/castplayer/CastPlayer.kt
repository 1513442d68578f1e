/*
 * Base for a player that drives playback on a cast device instead of a local ExoPlayer,
 * implementing PlayerControl so callers can treat it like the on-device player. Subclasses supply
 * the session work through the abstract members, while this class resolves API assets into
 * CastAsset objects and publishes state through shared flows. playAsset does not start playback
 * itself: it emits PlayerAssetData from a coroutine on the injected scope, so playback begins only
 * where playerAssetData is collected. Relative and absolute seeks both go through seekToMillis,
 * and most local-player hooks are left empty.
 */
package castplayer

import android.content.Context
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import ads.AdsController.AdsCallback
import app.prefs.AssetIdHelper
import castdata.AdsCastData
import castdata.FastForwardRestrictions
import com.google.android.exoplayer2.ExoPlayer
import cast.CastDevicesRepository
import app.parsing.TickerFlow
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import mirroring.MirrorHandler
import playback.PlayerControl
import playback.PlayerControl.RecoverReason
import playerdata.PlayerAssetData
import state.PlayerState
import streams.StreamTypeResolver
import tracks.MediaTrack
import transactions.TransactionManager
import zapping.ChannelSwitcher.ChannelDirection

abstract class CastPlayer constructor(
    protected val scope: CoroutineScope,
    private val mirrorHandler: MirrorHandler,
    protected val tvApiTransaction: TransactionManager,
    protected val castDevicesRepository: CastDevicesRepository

) : PlayerControl {

    /**
     * Operations each concrete cast player must supply. This class calls only some of them:
     * seekToMillis from setProgress and seekBy, togglePause from resume, and streamType and
     * isLiveStream from resolveStreamType.
     */
    abstract fun startCastingAsset(castAsset: CastAsset)
    abstract fun disconnectCast()
    abstract fun seekToMillis(timeMills: Long)
    abstract fun runAfterResume(doAfterOnResumeController: () -> Unit)
    abstract fun castAssetWithCallbacks(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit

    )

    abstract fun pauseCast()
    abstract fun selectTracks(ids: LongArray)
    abstract fun fetchMediaTracks(setTracks: (ArrayList<MediaTrack>) -> Unit)
    abstract fun resetPlayback()
    abstract val currentCastAsset: CastAsset?
    abstract fun togglePause(force: Boolean, doOnRestart: () -> Unit = {})
    abstract val currentPositionMillis: Long?

    abstract val sessionToken: String?
    abstract val isLiveStream: Boolean
    abstract val streamType: StreamType?
    abstract val castDeviceId: String?

    protected val mutablePlayerAssetData = MutableSharedFlow<PlayerAssetData>(0)
    val playerAssetData: Flow<PlayerAssetData> = mutablePlayerAssetData

    /**
     * A replay of 1 lets a collector that subscribes later still receive the last track list,
     * including the empty list from clearTrackData.
     */
    protected val mutableMediaTrackData = MutableSharedFlow<ArrayList<MediaTrack>>(1)
    val mediaTrackData: Flow<ArrayList<MediaTrack>> = mutableMediaTrackData

    /**
     * A replay of 1 keeps the latest restriction. A replayed null, as sent by clearTrackData,
     * means none is in force.
     */
    protected val mutableFfRestrictions = MutableSharedFlow<FastForwardRestrictions?>(1)
    val ffRestrictions: Flow<FastForwardRestrictions?> = mutableFfRestrictions

    /**
     * As a StateFlow it starts at null and conflates, so an emission equal to the current value
     * does not reach collectors again.
     */
    protected val mutableAdsCastDataEvent = MutableStateFlow<AdsCastData?>(null)
    val adsCastDataEvent: Flow<AdsCastData?> = mutableAdsCastDataEvent

    override val playerStateFlow = MutableStateFlow(PlayerState.IDLE)
    override val playerErrorsStateFlow: StateFlow<OSDData> = MutableStateFlow(OSDData(""))
    override val recoveryStateFlow: StateFlow<RecoverReason> =
        MutableStateFlow(RecoverReason.NONE)

    /**
     * Nothing in this class assigns it, so progress reads 0 until it is set from outside or a
     * subclass overrides progress.
     */
    var lastProgress: Long = 0
    open val progress: Long
        get() = lastProgress
    /**
     * Asked from the repository on every read, with nothing cached.
     */
    protected val castDeviceName: String?
        get() = castDevicesRepository.getDeviceName()
    /**
     * seekBy reads it to decide whether a seek delta counts from the programme start. Nothing in
     * this class assigns it.
     */
    var currentlyPlayingAsset: CastAsset? = null
    var lastDuration: Long = 0

    /**
     * Get stream duration, return 0 when not available
     */
    override val duration: Long
        get() = lastDuration

    /**
     * A cast player has no local ExoPlayer, so this is always null.
     */
    override val player: ExoPlayer?
        get() = null

    /**
     * A stream type reported by the subclass wins; only when it is null is the type derived from
     * the asset and isLiveStream.
     */
    private fun resolveStreamType(asset: ShortAsset): StreamType {
        return streamType ?: StreamTypeResolver.resolve(asset, isLiveStream)
    }

    /**
     * Returns null when the VOD has no seriesId or the series cannot be fetched, and the caller
     * then keeps its first CastAsset. On success it writes the series title into vodAsset and
     * forces StreamType.VOD with no channel.
     */
    private suspend fun loadVodCastAsset(vodAsset: ShortVod, playlistParam: String?): CastAsset? {
        val seriesId = vodAsset.seriesId ?: return null
        val seriesAsset = fetchAssetById(seriesId) ?: return null
        vodAsset.seriesTitle = seriesAsset.title
        return CastAsset(vodAsset, null, seriesAsset, StreamType.VOD, playlistParam)
    }

    /**
     * Holds the emitter coroutine from the latest playAsset call, so the next call can cancel it.
     */
    private var job: Job? = null
    private var disallowFastForward: Boolean = false

    /**
     * Yields whatever the response's data holds; a null result makes every caller here bail out or
     * fall back.
     */
    private suspend fun fetchAssetById(tvapiId: String): ShortAsset? {
        val assetResponse = tvApiTransaction.fetchAsset(tvapiId)
        return assetResponse.data
    }

    /**
     * Loads the asset and resolves its channel and series into a CastAsset.
     */
    suspend fun fetchCastAsset(assetId: String, type: StreamType?, playlistParam: String?): CastAsset? {
        // An asset that cannot be fetched ends the lookup with null before any other request is
        // made.
        val asset = fetchAssetById(assetId) ?: return null
        // An explicit type from the caller overrides any resolved one.
        val resolvedType = type ?: resolveStreamType(asset)
        // A channel is its own channel. Any other asset has its channel id looked up and fetched,
        // and a fetched asset that is not a ShortChannel ends up as a null channel below.
        val channel = (asset as? ShortChannel)
            ?: AssetIdHelper.channelIdOf(asset)?.let { fetchAssetById(it) }
        val series = (asset as? EpisodeAsset)?.seriesId?.let { fetchAssetById(it) }
        // For a channel the cast asset is its current programme, now, and falls back to the
        // channel itself if that is null. So casting a channel id yields the live programme plus
        // that channel.
        val castAsset = CastAsset(
            (asset as? ShortChannel)?.now ?: asset,
            channel as? ShortChannel,
            series,
            resolvedType,
            playlistParam
        )
        // Only a ShortVod with a series takes the second lookup; every other asset returns the
        // first CastAsset unchanged.
        val vod = castAsset.asset as? ShortVod ?: return castAsset
        if (!vod.hasSeries) {
            return castAsset
        }
        // The rebuilt asset drops the channel and the resolved type, so a VOD with a series always
        // comes back as StreamType.VOD.
        return loadVodCastAsset(vod, playlistParam) ?: castAsset
    }

    override suspend fun playAsset(
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint?,
        playlistParam: String?,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?
    ) {
        // Cancelling first keeps only one emitter alive, so an older asset cannot be re-emitted
        // after a newer call.
        job?.cancel()
        job = scope.launch {
            // Emits once per ticker value with CAST_DELAY_MILLIS as the interval, until this job
            // is cancelled or the scope ends.
            TickerFlow.tickerFlow(CAST_DELAY_MILLIS, TimeUnit.MILLISECONDS).collect {
                mutablePlayerAssetData.emit(
                    PlayerAssetData(
                        asset,
                        stopMarker,
                        isLive,
                        shouldPause,
                        pausePosition,
                        startingPoint,
                        playlistParam,
                        preferredSubtitles,
                        preferredAudio
                    )
                )
            }
        }
    }

    /**
     * Null restrictions and an empty list become the replayed values, so later collectors see no
     * stale tracks.
     */
    suspend fun clearTrackData() {
        mutableFfRestrictions.emit(null)
        mutableMediaTrackData.emit(java.util.ArrayList())
    }

    override fun setFfRestriction(restriction: Int) {
    }

    /**
     * Only stored; the fast-forward flows are not affected by this call.
     */
    override fun setDisallowFastForward(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    override fun seekToPosition(position: Long) {
    }

    override fun setFfIntervals(ffIntervals: List<StreamInterval>?) {
    }

    /**
     * The Int is widened to milliseconds and treated as an absolute position.
     */
    override fun setProgress(newProgress: Int) {
        seekToMillis(newProgress.toLong())
    }

    /**
     * Lifecycle hooks do nothing here; they stay open for subclasses to override.
     */
    override fun attach() {
    }

    override fun detach() {
    }

    override fun onStart() {
    }

    /**
     * Always true, whatever the device state.
     */
    override fun isCastAvailable(): Boolean {
        return true
    }

    override fun onAssetChanged(asset: ShortAsset) {
    }

    override fun onRelease() {
    }

    override fun reset() {
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
    }

    override fun stop() {
    }

    override fun setQualityListener(onQualityChanged: (Int, Int) -> Unit) {
    }

    /**
     * A cast player reports no stop marker through this method.
     */
    override fun currentStopMarker(): ShortStopMarker? {
        return null
    }

    override fun selectTrack(track: MediaTrack) {
    }

    override fun prepare(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: AdsCallback,
        recoverReason: RecoverReason?
    ) {
    }

    /**
     * Returns null for any id or direction, so zapping through this base class finds no channel.
     */
    override suspend fun fetchChannel(channelId: String?, direction: ChannelDirection?): ShortChannel? {
        return null
    }

    /**
     * Gives an empty list, never null, despite the nullable type.
     */
    override fun subtitleLanguages(): List<String?>? {
        return emptyList<String>()
    }

    override fun mediaTracks(): List<MediaTrack> {
        return emptyList()
    }

    /**
     * Resumes through togglePause without forcing, so the subclass decides what happens if
     * playback is already running.
     */
    override fun resume() {
        togglePause(false)
    }

    override fun isPlayingAd(): Boolean {
        return false
    }

    override fun seekBy(deltaSeek: Long) {
        // Starts from progress, which a subclass may override, rather than from lastProgress
        // directly.
        var progress = progress
        currentlyPlayingAsset?.let {
            val asset = it.asset as? PastAsset // Time Shift
            // For a LIVE_TV time-shift asset, the delta applies to the time elapsed since the
            // programme start. For example, with now 600000 past startTime, seekBy(-10000) seeks to
            // 590000. Every other asset applies it to the current progress.
            if (it.streamType == StreamType.LIVE_TV && asset != null) {
                progress = now - asset.startTime
            }
        }
        // The sum is not clamped: progress 5000 with seekBy(-10000) passes -5000 to seekToMillis,
        // leaving range handling to the subclass.
        seekToMillis(progress + deltaSeek)
    }

    companion object {
        // Delay before the asset data is emitted to collectors.
        private const val CAST_DELAY_MILLIS: Long = 700
    }
}
