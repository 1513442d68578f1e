package app.norvator.tv.norvator.model.channel

import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.TimeRange

/** A channel of the bouquet with the programmes loaded so far, per time range. */
class BouquetChannelModel(val channelAsset: ShortChannel) {
    val programs: MutableMap<TimeRange, List<Program>> = mutableMapOf()
}
