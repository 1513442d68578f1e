package downloads

/** Sends the statistics of offline playback; the offline player that gathers them is not in this code. */
class DownloadStatisticsManager {
    fun sendStatistics() = Unit
}
