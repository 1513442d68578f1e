package streams

import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.StreamType

object StreamTypeResolver {
    /** Live for a channel or a live request, catch-up for a started programme, else VOD. */
    fun resolve(asset: ShortAsset, isLive: Boolean): StreamType = when {
        isLive || asset is ShortChannel -> StreamType.LIVE_TV
        asset is PastAsset -> StreamType.CATCHUP
        else -> StreamType.VOD
    }
}
