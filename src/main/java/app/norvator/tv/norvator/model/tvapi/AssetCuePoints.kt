package app.norvator.tv.norvator.model.tvapi

/** Cue point positions (ms) by asset id. */
data class AssetCuePoints(val cuePoints: Map<String, List<Long>> = emptyMap())
