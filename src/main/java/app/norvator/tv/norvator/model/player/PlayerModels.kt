package app.norvator.tv.norvator.model.player

/** Where playback of an asset starts. */
enum class PlayerStartingPoint { BEGINNING, RESUME, START_OVER, LIVE }

/** The stream URL an asset plays from. */
data class AssetMediaUrl(val url: String)

/** A window of the stream, in ms, in which fast-forward is restricted. */
data class StreamInterval(val start: Long, val end: Long)
