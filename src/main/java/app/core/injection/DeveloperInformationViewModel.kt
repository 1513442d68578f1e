/*
 * Exposes fixed flavour texts for the about screen and works out the service URL from the stored
 * authentication mode. It also reports the open-source licenses visit to analytics.
 */
package app.core.injection

import analytics.AnalyticsTracker
import androidx.lifecycle.ViewModel
import app.activity.base.PlatformInfo
import flavor.FlavorConstants
import app.prefs.AppPreferences
import app.shared.AnalyticsHolder
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import network.BaseUrlHelper

class DeveloperInformationViewModel(
    flavorConstants: FlavorConstants,
    private val platformProvider: PlatformInfo,
    private val sharedPrefs: AppPreferences,
    private val baseUrlHelper: BaseUrlHelper,
) : ViewModel() {
    val editorContent: String = flavorConstants.editorContent
    val headOfficeContent: String = flavorConstants.headOfficeContent
    val hspContent: String = flavorConstants.hspContent
    /**
     * Read from AnalyticsHolder on every access rather than held by the view model.
     */
    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.tracker

    /**
     * Recomputed on each read. Under SAPI it is null when no session is stored, and otherwise the
     * base URL. The when has no else branch, so the compiler requires these cases to cover every
     * AuthenticationApi value.
     */
    val serviceUrl: String?
        get() = when (sharedPrefs.getAuthentication()) {
            AuthenticationApi.SAPI -> sharedPrefs.sapiSession?.let { baseUrlHelper.baseUrl }
            AuthenticationApi.TVAPI -> platformProvider.platformUrl
        }

    fun showOpenSourceLibs() {
        analyticsTracker.eventAccessWebPage(AnalyticsTracker.WebPageType.OPEN_SOURCE_LIBS)
    }
}
