package tracks

/** An audio or subtitle track of the stream. */
data class MediaTrack(val id: Long, val language: String?, val label: String?)
