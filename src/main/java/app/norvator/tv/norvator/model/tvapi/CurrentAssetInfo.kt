package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** The asset a screen was playing, handed back in the "assetInfo" result extra. */
data class CurrentAssetInfo(val assetId: String, val position: Long = 0) : Serializable
