package app.prefs

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset

object AssetIdHelper {
    /** The id of the channel a programme belongs to; null for other assets. */
    fun channelIdOf(asset: ShortAsset): String? = (asset as? PastAsset)?.channelId
}
