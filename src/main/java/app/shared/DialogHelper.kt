/*
 * Builds and shows the app's AlertDialogs, and shows each one only while its activity is neither
 * finishing nor destroyed. The public helpers fill in a builder with a title, a message and
 * buttons, using the translator for the ok and close labels, and hand it to show. show wraps
 * builder.show() in runWithActivity. The dialogs with a close button all go through showWithClose,
 * which ties both that button and cancelling to the same onClose callback.
 */
package app.shared

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import app.norvator.tv.norvator.ExApplication
import image.LogoImageLoader
import kotlinx.coroutines.launch
import nl.streamgroup.skylinksk.R
import scopes.scopeOf
import translation.Translator

object DialogHelper {

    /**
     * Looked up from the app component on every access, so each translated label uses whatever
     * translator the component holds at that moment.
     */
    val translator: Translator
        get() = ExApplication.appComponent().translator

    /** Runs the block only while the activity is neither finishing nor destroyed. */
    fun runWithActivity(activity: Activity, block: () -> Unit) {
        if (!activity.isFinishing && !activity.isDestroyed) block()
    }

    fun showDialog(activity: Activity, dialog: AlertDialog?) {
        runWithActivity(activity) { dialog?.show() }
    }

    fun showErrorDialog(activity: Activity, message: String) = showMessage(activity, message)

    fun showMessage(activity: Activity, message: String) {
        show(activity, AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(translator.translate("sg.ui.action.ok"), null))
    }

    fun showShareDialog(
        activity: Activity,
        cancelable: Boolean,
        title: String,
        message: String,
        buttonText: String = activity.getString(R.string.share_data_OK),
        onShare: () -> Unit
    ) {
        show(activity, AlertDialog.Builder(activity)
            .setCancelable(cancelable)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ -> onShare() })
    }

    /**
     * The close label comes from the translator. onCancel runs both when the close button is
     * pressed and when the dialog is cancelled.
     */
    fun showCopyDialog(activity: Activity, message: String, title: String, buttonText: String, onClick: () -> Unit, onCancel: () -> Unit) =
        showWithClose(activity, title, message, buttonText, translator.translate("sg.ui.action.close"), onClick, onCancel)

    fun showUpsellDialog(
        activity: Activity,
        title: String?,
        message: String,
        actionLabel: String?,
        closeLabel: String,
        image: String?,
        isLandscape: Boolean,
        onAction: () -> Unit,
        onClose: () -> Unit
    ) = showWithClose(activity, title, message, actionLabel, closeLabel, onAction, onClose, image?.let { url ->
        // The picked image is read off the main thread; one that can't be read leaves no picture.
        ImageView(activity).apply { adjustViewBounds = true; scopeOf(this).launch { LogoImageLoader.load(this@apply, url) } }
    })

    fun showMessageDialog(activity: Activity, message: String, title: String, buttonLabel: String?, onButton: () -> Unit, onDismiss: () -> Unit) =
        showWithClose(activity, title, message, buttonLabel, translator.translate("sg.ui.action.close"), onButton, onDismiss)

    /** The action button shows only with a label, the view under the message; closing or cancelling runs onClose. */
    private fun showWithClose(
        activity: Activity,
        title: String?,
        message: String,
        actionLabel: String?,
        closeLabel: String,
        onAction: () -> Unit,
        onClose: () -> Unit,
        view: View? = null
    ) {
        // setView(null) adds no custom view, so callers without an image get a plain message
        // dialog.
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setView(view)
            .setNegativeButton(closeLabel) { _, _ -> onClose() }
            .setOnCancelListener { onClose() }
        // Without a label no positive button is added, so only the close button remains and
        // onAction can never run.
        if (actionLabel != null) builder.setPositiveButton(actionLabel) { _, _ -> onAction() }
        show(activity, builder)
    }

    private fun show(activity: Activity, builder: AlertDialog.Builder) {
        runWithActivity(activity) { builder.show() }
    }
}
