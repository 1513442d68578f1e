package app.norvator.tv.norvator.model.tvapi

/** A backend asset: a channel, a VOD, an episode or a programme. */
open class ShortAsset(val id: String, val title: String? = null)

/** A live channel; now is the programme airing on it, filled when the channel is fetched. */
class ShortChannel(id: String, title: String? = null, var now: ShortAsset? = null, val logicalChannelNumber: Int = 0) : ShortAsset(id, title)

open class ShortVod(id: String, title: String? = null, val seriesId: String? = null) : ShortAsset(id, title) {
    var seriesTitle: String? = null

    val hasSeries: Boolean
        get() = seriesId != null
}

class EpisodeAsset(id: String, title: String? = null, seriesId: String?) : ShortVod(id, title, seriesId)

/** A programme of a channel that has started (catch-up, or time shift when played live). */
class PastAsset(id: String, title: String? = null, val startTime: Long, val channelId: String? = null) :
    ShortAsset(id, title)

enum class AssetType { CHANNEL, VOD, SERIES, EPISODE, PROGRAM }
