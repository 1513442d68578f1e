package app.norvator.tv.norvator.model.download_to_go

/** One playback of a downloaded asset, kept for the playback report. */
data class DownloadPlaybackSession(val assetId: String, val startTime: Long, val duration: Long)
