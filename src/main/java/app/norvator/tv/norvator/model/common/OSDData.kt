package app.norvator.tv.norvator.model.common

import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.AssetImage

/** An on-screen playback error; a blank label means no error. */
data class OSDData(
    val label: String,
    val errorCode: String? = null,
    val title: String? = null,
    val labelParams: List<String>? = null,
    val upsellParams: UpsellParams? = null,
    val solutionProductsNotEmpty: Boolean = false,
    val fragmentButtonLabel: String? = null,
    val fragmentToRedirect: Fragment? = null,
    val closeActivity: Boolean = false,
    val withErrorCodeDisplay: Boolean = false
)

/** What an upsell dialog shows: its images, whether it has a "get now" button, and the page it opens. */
data class UpsellParams(
    val isButtonRequired: Boolean = false,
    val images: List<AssetImage>? = null,
    val url: String? = null
)
