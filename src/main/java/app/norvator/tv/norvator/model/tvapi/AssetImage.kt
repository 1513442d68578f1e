package app.norvator.tv.norvator.model.tvapi

data class AssetImage(val url: String, val width: Int)

/** The URL of the widest image, null when there is none. */
fun List<AssetImage>.getImageAndPickQuality(): String? = maxByOrNull { it.width }?.url
