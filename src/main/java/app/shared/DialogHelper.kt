package app.shared

import android.app.Activity
import android.app.AlertDialog
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.skylinksk.R
import translation.Translator

object DialogHelper {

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

    fun showCopyDialog(activity: Activity, message: String, title: String, buttonText: String, onClick: () -> Unit, onCancel: () -> Unit) {
        show(activity, AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(buttonText) { _, _ -> onClick() }
            .setNegativeButton(translator.translate("sg.ui.action.close")) { _, _ -> onCancel() }
            .setOnCancelListener { onCancel() })
    }

    /** An upsell dialog: the action button shows only with a label; closing or cancelling runs onClose. */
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
    ) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(closeLabel) { _, _ -> onClose() }
            .setOnCancelListener { onClose() }
        if (actionLabel != null) builder.setPositiveButton(actionLabel) { _, _ -> onAction() }
        show(activity, builder)
    }

    /** A message dialog: the button shows only with a label; closing or cancelling runs onDismiss. */
    fun showMessageDialog(activity: Activity, message: String, title: String, buttonLabel: String?, onButton: () -> Unit, onDismiss: () -> Unit) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(translator.translate("sg.ui.action.close")) { _, _ -> onDismiss() }
            .setOnCancelListener { onDismiss() }
        if (buttonLabel != null) builder.setPositiveButton(buttonLabel) { _, _ -> onButton() }
        show(activity, builder)
    }

    private fun show(activity: Activity, builder: AlertDialog.Builder) {
        runWithActivity(activity) { builder.show() }
    }
}
