package controllers

import api.TvApi
import app.norvator.tv.norvator.model.tvapi.ShortChannel

/** The channel line-up as the backend gives it. */
class BouquetController(private val api: TvApi) {

    /** The channel titled channelName; NoSuchElementException when the backend has none. */
    suspend fun getChannelByName(channelName: String): ShortChannel =
        api.getChannels().first { it.title == channelName }
}
