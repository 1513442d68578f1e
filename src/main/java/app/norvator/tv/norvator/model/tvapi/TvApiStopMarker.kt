package app.norvator.tv.norvator.model.tvapi

/** The position playback of an asset stopped at, kept locally. */
data class TvApiStopMarker(val assetId: String, val position: Long)
