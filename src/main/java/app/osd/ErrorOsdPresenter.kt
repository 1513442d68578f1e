/*
 * Tracks an error OSD and then shows it as a dialog. Errors with upsell parameters get an upsell
 * dialog and all others get a player error dialog. Both paths first pass the translated label to
 * callback.showMessage. The dialog buttons then report back through ErrorCallback to close, retry,
 * open a redirect fragment or fall back. An error with a blank label is neither tracked nor shown.
 */
package app.osd

import analytics.AnalyticsTracker
import android.app.Activity
import androidx.fragment.app.Fragment
import app.shared.AnalyticsHolder
import app.shared.DialogHelper
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.tvapi.getImageAndPickQuality
import app.norvator.tv.norvator.webpage.WebPageActivity
import translation.Translator
import playback.PlaybackLauncher

class ErrorOsdPresenter(
    private val activity: Activity,
    private val translator: Translator,
    private val callback: ErrorCallback
) {

    fun show(errorOSD: OSDData) {
        if (errorOSD.label.isBlank()) return
        tracker.trackErrorOccurred(
            PlaybackLauncher.pageId(activity),
            errorOSD.errorCode,
            errorOSD.label
        )
        showOsdError(errorOSD)
    }

    private fun showOsdError(errorOSD: OSDData) {
        // Landscape mode is checked at show time and passed to the upsell dialog, so the layout
        // follows the current orientation.
        if (errorOSD.upsellParams != null) showUpsellDialog(
            errorOSD,
            activity.isLandscapeMode
        ) else showPlayerError(errorOSD)
    }

    private fun showUpsellDialog(errorOSD: OSDData, isLandscape: Boolean) {
        callback.showMessage(translator.translate(errorOSD.label), errorOSD)
        DialogHelper.showUpsellDialog(
            activity,
            errorOSD.title?.let { translator.translate(it) },
            translator.translateError(errorOSD.label, errorOSD.errorCode, errorOSD.labelParams),
            if (errorOSD.upsellParams?.isButtonRequired == true) translator.translate("sg.ui.action.getnow") else null,
            translator.translate("sg.ui.action.close"),
            errorOSD.upsellParams?.images?.getImageAndPickQuality(),
            isLandscape,
            createUrlAction(errorOSD.upsellParams?.url)
        ) { callback.onClose() }
    }

    private fun showPlayerError(errorOSD: OSDData) {
        callback.showMessage(translator.translate(errorOSD.label), errorOSD)
        DialogHelper.showMessageDialog(
            activity,
            buildErrorMessage(errorOSD),
            errorOSD.title?.let { translator.translate(it) } ?: translator.translate("sg.ui.error.player"),
            when {
                // The purchase label needs both solution products and the callback's approval.
                // Otherwise the OSD's own button label is translated if present, and null gives no
                // label.
                errorOSD.solutionProductsNotEmpty && callback.canPurchase()
                -> translator.translate("sg.ui.action.purchase")
                else -> errorOSD.fragmentButtonLabel?.let { translator.translate(it) }
            },
            { redirectOrClose(errorOSD) },
            { if (errorOSD.closeActivity) callback.onClose() else callback.onRetry() }
        )
    }

    private val tracker: AnalyticsTracker
        get() = AnalyticsHolder.tracker

    private fun buildErrorMessage(errorOSD: OSDData): String {
        // When code display is on, a missing code falls back to "999". When it is off, null is
        // passed so translateError receives no code.
        val errorCode =
            if (errorOSD.withErrorCodeDisplay) errorOSD.errorCode ?: "999" else null
        return translator.translateError(errorOSD.label, errorCode, errorOSD.labelParams)
    }

    /**
     * A redirect fragment takes priority. Without one, the callback's fallback runs.
     */
    private fun redirectOrClose(errorOSD: OSDData) {
        val redirectFragment = errorOSD.fragmentToRedirect
        if (redirectFragment != null) {
            callback.openFragment(redirectFragment)
        } else {
            callback.onFallback()
        }
    }

    /**
     * Implemented by the host to receive the translated message and each dialog button's outcome.
     */
    interface ErrorCallback {
        fun showMessage(translatedLabel: String, errorOSD: OSDData)
        fun onClose()
        fun onRetry()
        fun canPurchase(): Boolean
        fun openFragment(fragment: Fragment)
        fun onFallback()
    }

    /**
     * Builds the upsell action lambda. With a URL it first closes through the callback and then
     * opens the web page. With a null URL it only calls onFallback.
     */
    private fun createUrlAction(url: String?): () -> Unit = {
        url?.let {
            callback.onClose()
            WebPageActivity.start(activity, url)
        } ?: callback.onFallback()
    }

    private val Activity.isLandscapeMode: Boolean
        get() {
            return PlaybackLauncher.isLandscapeMode(activity)
        }
}
