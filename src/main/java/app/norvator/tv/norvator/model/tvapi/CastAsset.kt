package app.norvator.tv.norvator.model.tvapi

enum class StreamType { LIVE_TV, CATCHUP, VOD }

/** What is sent to a cast receiver: the playable asset with its channel and series. */
data class CastAsset(
    val asset: ShortAsset,
    val channel: ShortChannel?,
    val series: ShortAsset?,
    val streamType: StreamType,
    val playlistParam: String?
)
