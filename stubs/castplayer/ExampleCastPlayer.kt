// Stands in for a cast device's player: the CastPlayer members a real cast device serves, over no device.
package castplayer

import app.norvator.tv.norvator.model.tvapi.CastAsset
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.norvator.tv.norvator.model.tvapi.response.GenericErrorResponse
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import cast.CastDevicesRepository
import kotlinx.coroutines.CoroutineScope
import mirroring.MirrorHandler
import tracks.MediaTrack
import transactions.TransactionManager

class ExampleCastPlayer(scope: CoroutineScope, transactionManager: TransactionManager) :
    CastPlayer(scope, MirrorHandler(), transactionManager, CastDevicesRepository()) {

    override var currentCastAsset: CastAsset? = null
    override var currentPositionMillis: Long? = null
    override val sessionToken: String? = null
    override val isLiveStream = false
    override val streamType: StreamType? = null
    override val castDeviceId: String? = null
    private var paused = false

    override fun startCastingAsset(castAsset: CastAsset) {
        currentCastAsset = castAsset
    }

    override fun disconnectCast() {
        currentCastAsset = null
    }

    override fun seekToMillis(timeMills: Long) {
        currentPositionMillis = timeMills
    }

    override fun runAfterResume(doAfterOnResumeController: () -> Unit) = doAfterOnResumeController()

    override fun castAssetWithCallbacks(
        currentAsset: CastAsset,
        stopMarker: ShortStopMarker?,
        onError: (CastAsset, GenericErrorResponse) -> Unit,
        shouldPause: Boolean,
        pausePosition: Long?,
        preferredSubtitles: String?,
        preferredAudio: String?,
        doAfterSuccess: () -> Unit
    ) {
        startCastingAsset(currentAsset)
        paused = shouldPause
        currentPositionMillis = pausePosition ?: stopMarker?.position
        doAfterSuccess()
    }

    override fun pauseCast() {
        paused = true
    }

    override fun selectTracks(ids: LongArray) {}

    override fun fetchMediaTracks(setTracks: (ArrayList<MediaTrack>) -> Unit) = setTracks(ArrayList())

    override fun resetPlayback() {
        currentPositionMillis = null
    }

    override fun togglePause(force: Boolean, doOnRestart: () -> Unit) {
        paused = !paused
        if (!paused) doOnRestart()
    }
}
