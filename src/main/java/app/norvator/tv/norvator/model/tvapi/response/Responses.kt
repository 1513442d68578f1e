package app.norvator.tv.norvator.model.tvapi.response

/** The error body of a failed request. */
data class GenericErrorResponse(val code: String?, val message: String?)

/** Where playback of an asset stopped, in ms. */
data class ShortStopMarker(val assetId: String, val position: Long)

/** A label of the user's assets, kept in preferences. */
data class AssetLabelResponse(val id: String, val name: String?)
