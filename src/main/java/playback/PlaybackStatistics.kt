package playback

/** Statistics of the playbacks of the current profile; the player that records them is not in this code. */
class PlaybackStatistics {
    fun reset() = Unit
}
