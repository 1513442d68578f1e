/*
 * Implements AnalyticsTracker with every method body empty, so no call records, stores or sends
 * anything, and the class keeps no state between calls. It can be passed wherever an
 * AnalyticsTracker is required without changing the caller. getAuthActionName is not overridden,
 * so it still returns the interface's default mapping and is the only member of this class that
 * produces a value.
 */
package analytics

import android.app.Activity
import app.norvator.tv.norvator.model.UserInfoModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetType

/**
 * Has no constructor parameters and no fields, so all instances behave the same, and calls from
 * any thread touch no shared state.
 */
class NoOpAnalyticsTracker : AnalyticsTracker {
    override fun trackParam(param: String) {

    }

    override fun trackParams(params: Map<String, String>) {
    }

    override fun trackAssetWithType(assetTitleWithType: String, owner: String?) {

    }

    override fun trackPageOpened(pageId: String) {

    }

    override fun trackPageClosed(pageId: String) {

    }

    override fun trackFilterApplied(filterPageName: String, pageId: String?, filter: String?) {

    }

    override fun trackPackageSelected(packageId: String?) {

    }

    override fun trackSubscriptionStarted() {

    }

    /**
     * Kotlin overrides inherit default values from the interface and cannot redeclare them, so a
     * call through this class still gets id = null when id is left out.
     */
    override fun eventSwipeZap(id: String?, pageId: String) {

    }

    override fun trackScreen(name: String) {

    }

    override fun trackRateAppShown() {

    }

    override fun trackPlanSelected(packageId: String?, planId: String?) {

    }

    /**
     * The Activity is neither stored nor used, so no reference to it remains after the call
     * returns.
     */
    override fun trackActivityStarted(activity: Activity, activityName: String) {

    }

    override fun trackAction(action: String) {

    }

    override fun trackOptionSelected(pageId: String, option: String) {

    }

    override fun trackSignOut() {

    }

    override fun trackLoginStarted() {

    }

    override fun trackPlaybackPaused() {

    }

    override fun trackRegistrationStarted() {

    }

    override fun trackPackageViewed(packageId: String?) {

    }

    override fun trackLoginMethodSelected(isByPhoneNumber: Boolean) {

    }

    override fun trackAppClosed() {

    }

    override fun trackAppOpened() {

    }

    /**
     * A null message is accepted and ignored in the same way as a non-null one.
     */
    override fun trackErrorMessage(message: String?) {

    }

    override fun trackSettingsOpened() {

    }

    override fun trackHelpOpened() {

    }

    override fun trackTitleShown(title: String) {

    }

    override fun trackSearchQuery(query: String) {

    }

    override fun trackOnboardingShown() {

    }

    override fun trackPurchaseCompleted() {

    }

    override fun trackMessageShown(message: String) {

    }

    override fun trackLiveTvOpened() {

    }

    override fun trackHomeOpened() {

    }

    override fun trackNotificationsToggled(state: Boolean) {

    }

    override fun trackVolumeChanged(level: Int) {

    }

    override fun trackAutoStartToggled(autoStart: Boolean) {

    }

    override fun trackDeeplinkOpened() {

    }

    override fun trackTrailerWatched() {

    }

    override fun trackSwitchToggled(checked: Boolean) {

    }

    override fun trackJumpBack() {

    }

    override fun trackJumpForward() {

    }

    override fun trackLoginSelected(selectedLogin: String, pageId: String) {

    }

    override fun trackProfileOpened() {

    }

    override fun trackMenuOpened() {

    }

    /**
     * WebPageType is qualified with the interface name because the enum is nested inside
     * AnalyticsTracker.
     */
    override fun eventAccessWebPage(type: AnalyticsTracker.WebPageType, pageId: String?) {

    }

    override fun trackAccountOpened() {

    }

    override fun trackFullscreenEntered() {

    }

    override fun trackDownloadCancelled() {

    }

    override fun trackAssetTypeToggled(pageId: String, state: Boolean, assetType: AssetType, assetTitle: String?) {

    }

    /**
     * The throwable is neither rethrown nor logged, so exceptions passed here leave no trace.
     */
    override fun trackException(throwable: Throwable) {

    }

    override fun trackPageScrolled(pageId: String) {

    }

    override fun trackUserType(userType: String?) {

    }

    override fun trackAssetOpened(pageId: String, assetTitle: String, seriesTitle: String?) {

    }

    /**
     * isNav keeps its interface default of false when a caller leaves it out.
     */
    override fun eventDiscoveryAssetClicked(pageId: String, feedID: String, title: String, feedPos: String?, assetPos: String?, isNav: Boolean) {

    }

    override fun trackAssetViewed(pageId: String, assetTitle: String, seriesTitle: String?) {

    }

    override fun trackAssetPaused(pageId: String, assetTitle: String, seriesTitle: String?) {

    }

    override fun trackAssetPlayStarted(pageId: String, assetTitle: String, seriesTitle: String?) {

    }

    override fun trackAssetShared(pageId: String, assetTitle: String, seriesTitle: String?) {

    }

    override fun trackAssetFavorited(assetTitle: String) {

    }

    override fun trackAssetPlaybackStarted(assetTitle: String, seriesTitle: String?, genres: String?) {

    }

    override fun eventDownloadError(assetTitle: String, seriesTitle: String?, errorCode: String?) {

    }

    override fun trackAudioSubtitleChanged(pageId: String, assetTitle: String, owner: String?, audioOption: String?, subtitleOption: String?) {

    }

    override fun trackRecordingToggled(recType: AnalyticsTracker.RecordingType, pageId: String, state: Boolean, assetTitle: String) {

    }

    override fun trackQualityChanged(pageId: String, quality: String) {

    }

    override fun trackAssetDetailOpened(pageId: String, assetTitle: String, seriesTitle: String?, genres: String?) {

    }

    override fun trackDownloadStarted(assetTitle: String, owner: String?, seriesTitle: String?) {

    }

    override fun trackFavoriteToggled(pageId: String, state: Boolean, assetTitle: String) {

    }

    /**
     * contentOwner keeps its interface default of null, and startingPoint is received but not
     * read.
     */
    override fun playerEvent(eventName: String, pageId: String, startingPoint: PlayerStartingPoint, type: String, assetTitle: String, contentOwner: String?, seriesTitle: String?, contentGenre: String?) {

    }

    override fun trackLoginStateChanged(isLoggedIn: Boolean) {

    }

    override fun trackOnboardingSkipped() {

    }

    override fun trackNotificationReceived(title: String, message_type: String, from: String) {

    }

    override fun trackKidsModeToggled(isKids: Boolean) {

    }

    override fun trackPageRefreshed(pageId: String) {

    }

    /**
     * Playback exceptions are dropped in the same way as those passed to trackException.
     */
    override fun trackPlaybackException(e: Exception, contentId: String, type: String) {

    }

    override fun trackSeasonSelected(season: String?, seriesId: String?, seriesTitle: String?) {

    }

    override fun trackErrorOccurred(pageId: String, errorCode: String?, messageDesc: String?) {

    }

    override fun trackAvatarChanged(avatarId: String) {

    }

    override fun trackSubpageOpened(pageId: String) {

    }

    /**
     * A null params map and an empty params map give the same result: nothing happens.
     */
    override fun event(name: String, params: Map<String, String>?) {

    }

    override fun trackCellularBlockChanged(isCellularBlocked: Boolean) {

    }

    override fun eventAccess(name: String, additionalParams: Map<String, String>?) {

    }

    /**
     * The user info model is received but none of its fields are read.
     */
    override fun trackUserInfo(userInfoModel: UserInfoModel) {

    }

    override fun trackSearchOpened() {

    }

    override fun trackFeedOpened(pageId: String, feedID: String) {

    }

    override fun trackSplashShown() {

    }

    override fun trackPurchaseStarted(packageId: String?, planId: String?, pageId: String) {

    }

    override fun trackLogoutStarted() {

    }

    override fun trackCastStopped() {

    }

    override fun trackCastStarted(castType: String, pageId: String) {

    }

    override fun trackSmsAuthenticate() {

    }

    override fun trackOfflineModeEntered() {

    }

    /**
     * The class keeps no error state, so there is nothing to reset.
     */
    override fun resetErrorState() {

    }

    /**
     * The flag is ignored, so calling setEnabled(true) does not start any reporting, and the class
     * stays inert.
     */
    override fun setEnabled(shouldSendStats: Boolean) {

    }
}
