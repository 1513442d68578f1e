/*
 * Declares the contract that screens and the player use to report analytics events. Each method
 * takes the event's context as plain values, such as page ids, asset and series titles, flags and
 * counts, and returns nothing, so callers never depend on how an implementation handles them. Two
 * nested enums give fixed string names for recording kinds and web-page kinds. The only method
 * with a body is getAuthActionName, a default that maps an authentication function to an action
 * name. setEnabled takes a flag saying whether stats should be sent, and resetErrorState takes no
 * arguments.
 */
package analytics

import android.app.Activity
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

interface AnalyticsTracker {
    /**
     * typeName holds the string form of each recording kind, and it differs from the constant's
     * name (SINGLE_NPVR gives single_NPVR), so code that needs the string should read typeName
     * rather than name.
     */
    enum class RecordingType(val typeName: String) {
        SINGLE_NPVR("single_NPVR"),
        SERIE_NPVR("serie_NPVR")
    }

    /**
     * The typeName strings do not follow the constant names: POLICY gives privacypol and
     * OPEN_SOURCE_LIBS gives opensource, so renaming a constant leaves its string unchanged.
     */
    enum class WebPageType(val typeName: String) {
        SUBSCRIPTION("subscription"),
        POLICY("privacypol"),
        TERMS("terms"),
        OPEN_SOURCE_LIBS("opensource"),
        SELF_CARE_PAGE("self_care")
    }

    fun trackParam(param: String)
    fun trackParams(params: Map<String, String>)
    fun trackAssetWithType(assetTitleWithType: String, owner: String?)
    fun trackPageOpened(pageId: String)
    fun trackPageClosed(pageId: String)
    fun trackFilterApplied(filterPageName: String, pageId: String?, filter: String?)
    fun trackPackageSelected(packageId: String?)
    fun trackSubscriptionStarted()
    /**
     * id defaults to null but comes before the required pageId, so a caller that leaves out id
     * must pass pageId as a named argument.
     */
    fun eventSwipeZap(id: String? = null, pageId: String)
    fun trackScreen(name: String)
    fun trackRateAppShown()
    fun trackPlanSelected(packageId: String?, planId: String?)
    fun trackActivityStarted(activity: Activity, activityName: String)
    fun trackAction(action: String)
    fun trackOptionSelected(pageId: String, option: String)

    fun trackSignOut()
    fun trackLoginStarted()
    fun trackPlaybackPaused()
    fun trackRegistrationStarted()
    fun trackPackageViewed(packageId: String?)
    fun trackLoginMethodSelected(isByPhoneNumber: Boolean)
    fun trackAppClosed()
    fun trackAppOpened()
    fun trackErrorMessage(message: String?)
    fun trackSettingsOpened()
    fun trackHelpOpened()
    fun trackTitleShown(title: String)
    fun trackSearchQuery(query: String)
    fun trackOnboardingShown()
    fun trackPurchaseCompleted()
    fun trackMessageShown(message: String)
    fun trackLiveTvOpened()
    fun trackHomeOpened()
    fun trackNotificationsToggled(state: Boolean)
    fun trackVolumeChanged(level: Int)
    fun trackAutoStartToggled(autoStart: Boolean)
    fun trackDeeplinkOpened()
    fun trackTrailerWatched()
    fun trackSwitchToggled(checked: Boolean)
    fun trackJumpBack()
    fun trackJumpForward()
    fun trackLoginSelected(selectedLogin: String, pageId: String)
    fun trackProfileOpened()
    fun trackMenuOpened()
    /**
     * pageId defaults to null, so a call can name only the web page kind.
     */
    fun eventAccessWebPage(type: WebPageType, pageId: String? = null)
    fun trackAccountOpened()
    fun trackFullscreenEntered()
    fun trackDownloadCancelled()
    fun trackAssetTypeToggled(pageId: String, state: Boolean, assetType: AssetType, assetTitle: String?)

    fun trackException(throwable: Throwable)
    fun trackPageScrolled(pageId: String)

    fun trackUserType(userType: String?)

    fun trackAssetOpened(pageId: String, assetTitle: String, seriesTitle: String?)
    /**
     * isNav defaults to false, and the feed and asset positions are passed as nullable strings
     * rather than numbers.
     */
    fun eventDiscoveryAssetClicked(pageId: String, feedID: String, title: String, feedPos: String?, assetPos: String?, isNav: Boolean = false)
    fun trackAssetViewed(pageId: String, assetTitle: String, seriesTitle: String?)
    fun trackAssetPaused(pageId: String, assetTitle: String, seriesTitle: String?)
    fun trackAssetPlayStarted(pageId: String, assetTitle: String, seriesTitle: String?)
    fun trackAssetShared(pageId: String, assetTitle: String, seriesTitle: String?)
    fun trackAssetFavorited(assetTitle: String)

    fun trackAssetPlaybackStarted(assetTitle: String, seriesTitle: String?, genres: String?)

    fun eventDownloadError(assetTitle: String, seriesTitle: String?, errorCode: String? = null)

    fun trackAudioSubtitleChanged(pageId: String, assetTitle: String, owner: String?, audioOption: String?, subtitleOption: String?)

    fun trackRecordingToggled(recType: RecordingType, pageId: String, state: Boolean, assetTitle: String)

    fun trackQualityChanged(pageId: String, quality: String)

    fun trackAssetDetailOpened(pageId: String, assetTitle: String, seriesTitle: String?, genres: String?)

    fun trackDownloadStarted(assetTitle: String, owner: String?, seriesTitle: String?)

    fun trackFavoriteToggled(pageId: String, state: Boolean, assetTitle: String)

    /**
     * contentOwner defaults to null, but seriesTitle and contentGenre after it have no defaults,
     * so a call that leaves out contentOwner must name the arguments that follow it.
     */
    fun playerEvent(
        eventName: String,
        pageId: String,
        startingPoint: PlayerStartingPoint,
        type: String,
        assetTitle: String,
        contentOwner: String? = null,
        seriesTitle: String?,
        contentGenre: String?
    )

    fun trackLoginStateChanged(isLoggedIn: Boolean)

    fun trackOnboardingSkipped()

    fun trackNotificationReceived(title: String, message_type: String, from: String)

    fun trackKidsModeToggled(isKids: Boolean)

    fun trackPageRefreshed(pageId: String)

    /**
     * Takes an Exception, narrower than the Throwable accepted by trackException, together with
     * the content id and a type string.
     */
    fun trackPlaybackException(e: Exception, contentId: String, type: String)

    fun trackSeasonSelected(season: String?, seriesId: String?, seriesTitle: String?)

    fun trackErrorOccurred(pageId: String, errorCode: String?, messageDesc: String?)

    fun trackAvatarChanged(avatarId: String)

    fun trackSubpageOpened(pageId: String)

    /**
     * Generic event entry point; params defaults to null, so a bare event name is a valid call.
     */
    fun event(name: String, params: Map<String, String>? = null)

    fun trackCellularBlockChanged(isCellularBlocked: Boolean)

    /**
     * Like event, additionalParams is optional and defaults to null.
     */
    fun eventAccess(name: String, additionalParams: Map<String, String>? = null)

    fun trackUserInfo(userInfoModel: UserInfoModel)

    fun trackSearchOpened()

    fun trackFeedOpened(pageId: String, feedID: String)

    fun trackSplashShown()

    fun trackPurchaseStarted(packageId: String?, planId: String?, pageId: String)

    fun trackLogoutStarted()

    fun trackCastStopped()

    fun trackCastStarted(castType: String, pageId: String)

    fun trackSmsAuthenticate()

    fun trackOfflineModeEntered()

    fun resetErrorState()
    fun setEnabled(shouldSendStats: Boolean)
    /**
     * Default body used by any implementer that does not override it. Login gives signin, Register
     * and SimpleSignup both give create, and every other function, for example Voucher, falls to
     * else and gives null, so callers must handle a missing action name.
     */
    fun getAuthActionName(authFunction: AuthenticationFunction): String? =
        when (authFunction) {
            AuthenticationFunction.Login -> "signin"
            AuthenticationFunction.Register,
            AuthenticationFunction.SimpleSignup -> "create"
            else -> null
        }
}
