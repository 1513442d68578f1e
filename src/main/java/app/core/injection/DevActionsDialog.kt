/*
 * Builds the developer-actions dialog: one inflated layout whose rows each dismiss the dialog and
 * open a follow-up dialog, share sheet, toast or screen, plus two switches that write preferences
 * and start background work. createDialog wires every listener against a single AlertDialog
 * instance, so each handler can dismiss it before showing the next thing. All state lives in app
 * preferences reached through the current application component; the dialog itself holds none.
 * Reset writes the defaults back to preferences, then re-reads them into the switches of the
 * still-open layout before dismissing.
 */
package app.core.injection

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import app.di.ComponentHolder
import app.di.ViewIds
import app.dialogs.DialogStyler
import app.drm.DrmInfoProvider
import app.shared.AppSignature
import app.shared.DialogHelper
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import core.BaseActivity

import com.google.android.material.button.MaterialButton

import kotlinx.coroutines.launch

import kotlin.jvm.JvmStatic

import nl.streamgroup.skylinksk.BuildConfig
import nl.streamgroup.skylinksk.R

object DevActionsDialog {

    /**
     * Option codes passed to showStoredId to pick which stored value to show; any other value
     * falls through to the "no data" toast.
     */
    private const val FIREBASE_INSTANCE_ID_OPTION = 1
    private const val FCM_TOKEN_OPTION = 0

    /**
     * These are read from the current ExApplication.appComponent() on each use, so a new
     * component (a new application instance) is never shadowed by an old one.
     */
    private val translator get() = ExApplication.appComponent().translator
    private val newTranslationsUseCase get() = ExApplication.appComponent().newTranslationsUseCase
    private val sessionProvisionProvider get() = ExApplication.appComponent().sessionProvisionProvider
    private val sessionHandler get() = ExApplication.appComponent().sessionHandler
    private val sharedPrefs get() = ExApplication.appComponent().appPreferences
    /**
     * Its flags decide which rows are visible, and its lists supply the defaults used by
     * resetPreferences.
     */
    private val flavorConstants get() = ExApplication.appComponent().flavorConstants

    @JvmStatic
    fun createDialog(activity: BaseActivity): AlertDialog {

        val builder = AlertDialog.Builder(activity)
        val inflater = LayoutInflater.from(activity)
        val rootView = inflater.inflate(R.layout.dev_actions_dialog, null, false)
        builder.setView(rootView)

        // The dialog is created before any listener is attached so every click lambda below can
        // capture it and dismiss it.
        val dialog = builder.create()

        val batchRow = rootView.findViewById<LinearLayout>(ViewIds.batch_ll)
        // The batch row is shown only when the flavor supports it; the environments row below is
        // shown only when an environments config is stored.
        batchRow.visibility = if (flavorConstants.isBatchSupported()) View.VISIBLE else View.GONE

        val envChooser = rootView.findViewById<TextView>(ViewIds.env_chooser)
        envChooser.visibility = if (flavorConstants.isEnvChooserHidden()) View.GONE else View.VISIBLE

        val environmentsRow = rootView.findViewById<TextView>(ViewIds.environments)
        environmentsRow.visibility = if (sharedPrefs.getEnvironmentsConfig() != null) View.VISIBLE else View.GONE

        // The env chooser gets a click listener only when the visibility rule above left it
        // visible.
        if (rootView.findViewById<TextView>(ViewIds.env_chooser).visibility == View.VISIBLE) {
            rootView.findViewById<TextView>(ViewIds.env_chooser).setOnClickListener { onIdxClick(dialog, activity, it) }
        }
        rootView.findViewById<TextView>(ViewIds.fcm_token).setOnClickListener { onFirebaseTokenClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.firebase_id).setOnClickListener { onFirebaseIdClick(dialog, activity, it) }
        // The environments row starts FeatureActivity with the activity's lifecycle scope rather
        // than opening another dialog.
        rootView.findViewById<TextView>(ViewIds.environments).setOnClickListener { onSessionClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.chromecast_id).setOnClickListener { onChromecastIdClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.show_dialog).setOnClickListener { onShowDialogClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.local_config).setOnClickListener { onLocalConfigClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.batch_id).setOnClickListener { onBatchIdClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.endpoint).setOnClickListener { onEndpointClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.env).setOnClickListener { onEnvClick(dialog, activity, it) }
        rootView.findViewById<TextView>(ViewIds.drm_info).setOnClickListener { onDrmInfoClick(dialog, activity, it) }

        val shouldShowTranslationIdsSwitch = rootView.findViewById<SwitchCompat>(ViewIds.translation_ids_switch)
        // The stored state is applied before the listener is attached, so this initial assignment
        // does not trigger a translations refresh.
        shouldShowTranslationIdsSwitch.isChecked = sharedPrefs.getShowWeblateKeywords()
        shouldShowTranslationIdsSwitch.setOnCheckedChangeListener({ button, isChecked -> onTranslationsToggled(activity, button, isChecked) })

        // The root view is passed along so the reset can push the restored defaults back into both
        // switches of this same layout.
        rootView.findViewById<MaterialButton>(ViewIds.reset_button).setOnClickListener { onResetClick(rootView, dialog, activity, it) }

        val sessionProvisionSwitch = rootView.findViewById<SwitchCompat>(ViewIds.session_provision_switch)
        sessionProvisionSwitch.isChecked = sharedPrefs.isSessionProvisionEnabled()
        // As with the translations switch, the listener comes after the initial isChecked, so
        // opening the dialog never starts a provision fetch.
        sessionProvisionSwitch.setOnCheckedChangeListener({ button, isChecked -> onSessionToggled(activity, button, isChecked) })

        // The app signature row is only usable when BUILD_TYPE is exactly "dev"; in every other
        // build type it is hidden and gets no listener.
        if (BuildConfig.BUILD_TYPE != "dev") rootView.findViewById<TextView>(ViewIds.app_signature).visibility = View.GONE
        else rootView.findViewById<TextView>(ViewIds.app_signature).setOnClickListener { onSignatureClick(dialog, activity, it) }

        // The dialog is styled but not shown here; showing it is left to the caller.
        DialogStyler.attach(activity, dialog)
        return dialog
    }

    /**
     * Each click handler below dismisses the actions dialog first and then opens its own target,
     * so two dialogs are never stacked.
     */
    private fun onIdxClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showIdxDialog(activity)
    }

    private fun onFirebaseTokenClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showStoredId(activity, FCM_TOKEN_OPTION)
    }

    private fun onFirebaseIdClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showStoredId(activity, FIREBASE_INSTANCE_ID_OPTION)
    }

    private fun onSessionClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        FeatureActivity(activity, activity.lifecycleScope)
    }

    private fun onChromecastIdClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showChromecastIdDialog(activity)
    }

    private fun onShowDialogClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        // create may return null, in which case nothing is shown.
        ShowDialogHelper.create(activity, sharedPrefs, translator)?.show()
    }

    private fun onLocalConfigClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showLocalConfigDialog(activity)
    }

    private fun onBatchIdClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showBatchInstallId(activity)
    }

    private fun onEndpointClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showEndpointDialog(activity)
    }

    private fun onEnvClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showEnvDialog(activity)
    }

    private fun onDrmInfoClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        showDrmInfo(activity)
    }

    /**
     * The preference is written before the refresh starts, so the refresh for the current language
     * code sees the new setting; the coroutine is tied to the activity's lifecycle and is
     * cancelled if the activity is destroyed.
     */
    private fun onTranslationsToggled(activity: BaseActivity, button: CompoundButton, isChecked: Boolean) {
        sharedPrefs.setShowWeblateKeywords(isChecked)
        activity.lifecycleScope.launch { newTranslationsUseCase.refresh(sharedPrefs.languageCode) }
    }

    /**
     * Preferences and switches are reset while the layout still exists; the restart notice is
     * shown only after the dialog is gone.
     */
    private fun onResetClick(rootView: View, dialog: AlertDialog, activity: BaseActivity, view: View) {
        resetPreferences(rootView)
        dialog.dismiss()
        DialogHelper.showMessage(activity, "To apply the reset option, the device needs to be restarted.")
    }

    /**
     * The fetch and login run for either switch position: the new value is saved, a provision is
     * fetched, a null provision ends the work, and otherwise a login follows, after which content
     * is reloaded only if it returned data and the activity is a TVApiMainActivity.
     */
    private fun onSessionToggled(activity: BaseActivity, button: CompoundButton, isChecked: Boolean) {
        sharedPrefs.setSessionProvisionEnabled(isChecked)
        activity.lifecycleScope.launch {
            val provision = sessionProvisionProvider.fetchProvision()

            if (provision == null) return@launch

            val loginResult = sessionHandler.loginWithRetry()
            if (loginResult.data != null) (activity as? TVApiMainActivity)?.reloadContent()
        }
    }

    private fun onSignatureClick(dialog: AlertDialog, activity: BaseActivity, view: View) {
        dialog.dismiss()
        shareSignature(activity)
    }

    /**
     * The signature text comes from AppSignature and is used both as the dialog message and as the
     * shared text.
     */
    private fun shareSignature(activity: BaseActivity) {
        val signatureData = AppSignature(activity).getSignature()

        DialogHelper.showShareDialog(
            activity = activity,
            cancelable = true,
            title = translator.translate("sg.ui.developer.app.signature"),
            message = signatureData,
            onShare = { sendSignatureText(signatureData, activity) }
        )
    }

    /**
     * Sends the text as a plain-text ACTION_SEND intent started directly from the activity.
     */
    private fun sendSignatureText(signatureTextData: String, activity: BaseActivity) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, signatureTextData)
        sharingIntent.type = "text/plain"
        activity.startActivity(sharingIntent)
    }

    private fun showBatchInstallId(activity: BaseActivity) {
        // When there is no installation ID, the fallback text is both displayed and what Copy puts
        // on the clipboard.
        val installId = ComponentHolder.getInstance().getBatchInstallationId() ?: "Batch not supported"
        fun onClick() {
            // The as? cast means that if the clipboard service is unavailable, the copy does
            // nothing instead of throwing.
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            val clip = ClipData.newPlainText("Installation ID", installId)
            clipboard?.setPrimaryClip(clip)
        }

        // The last argument is an empty lambda, so the secondary action only closes the dialog.
        DialogHelper.showCopyDialog(activity, installId, "Batch Installation ID", "Copy", ::onClick, {})
    }

    private fun showDrmInfo(activity: BaseActivity) {
        // Only the first reported DRM system is described; if there are none, the method returns
        // without showing anything.
        val mediaDrm = DrmInfoProvider.getDrmSystems().firstOrNull() ?: return

        val level = mediaDrm.level
        val systemId = mediaDrm.systemId
        val currentLevel = DrmInfoProvider.getHdcpLevel()
        val maxLevel = DrmInfoProvider.getMaxHdcpLevel()

        // Each nullable value prints as "Unknown"; for example, a null security level yields the
        // line "Security level: Unknown " followed by a newline.
        val drmData = "" +
                "System: ${mediaDrm.system} \n" +
                "Security level: ${level ?: "Unknown"} \n" +
                "System ID: ${systemId ?: "Unknown"} \n" +
                "HDCP level: ${currentLevel ?: "Unknown"} \n" +
                "Max HDCP level: ${maxLevel ?: "Unknown"} \n"

        val title = activity.getString(R.string.drm_info)
        DialogHelper.showShareDialog(
            activity = activity,
            cancelable = true,
            title = title,
            message = drmData,
            buttonText = activity.getString(R.string.share_data_OK),
            onShare = { sendDrmInfoText(drmData, activity) }
        )
    }

    private fun sendDrmInfoText(drmData: String, activity: BaseActivity) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, drmData)
        sharingIntent.type = "text/plain"
        activity.startActivity(sharingIntent)
    }

    /**
     * The endpoint, env, Chromecast ID and IDX dialogs all follow the same steps: build from a
     * factory with a type, style, then show.
     */
    private fun showEndpointDialog(activity: BaseActivity) {
        val dialog = EnvDialogFactory().create(activity, EnvDialogFactory.EnvType.ENDPOINT)
        DialogStyler.attach(activity, dialog)
        dialog.show()
    }

    private fun showEnvDialog(activity: BaseActivity) {
        val dialog = EnvDialogFactory().create(activity, EnvDialogFactory.EnvType.ENV)
        DialogStyler.attach(activity, dialog)
        dialog.show()
    }

    private fun showChromecastIdDialog(activity: BaseActivity) {
        val dialog = IdDialogFactory().create(activity, IdDialogFactory.IdType.CHROMECAST_ID)
        DialogStyler.attach(activity, dialog)
        dialog.show()
    }

    private fun showIdxDialog(activity: BaseActivity) {
        val dialog = IdDialogFactory().create(activity, IdDialogFactory.IdType.IDX)
        DialogStyler.attach(activity, dialog)
        dialog.show()
    }

    private fun showStoredId(activity: BaseActivity, option: Int) {
        // The when picks the preference for the option code, and the elvis catches both a missing
        // stored value and an unknown code. Because run is inline, the return exits showStoredId,
        // so with option 0 and no token stored the user only sees the toast.
        val storedId = when(option) {
            FCM_TOKEN_OPTION -> sharedPrefs.getFirebaseToken()
            FIREBASE_INSTANCE_ID_OPTION -> sharedPrefs.getFirebaseInstanceId()
            else -> null
        } ?: kotlin.run {
            Toast.makeText(activity, "There is no data available to show", Toast.LENGTH_SHORT).show()
            return
        }

        // From here storedId is non-null, so it can be both the message and the shared text.
        DialogHelper.showShareDialog(
            activity = activity,
            cancelable = true,
            title = activity.getString(R.string.firebase_share_data),
            message = storedId,
            onShare = { shareStoredId(storedId, activity) }
        )
    }

    private fun shareStoredId(id: String, activity: BaseActivity) {
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.putExtra(Intent.EXTRA_TEXT, id)
        sharingIntent.type = "text/plain"
        activity.startActivity(sharingIntent)
    }

    private fun showLocalConfigDialog(activity: BaseActivity) {
        // createDialog may return null; styling and showing are then both skipped.
        val dialog = PlaybackController.createDialog(activity, sharedPrefs)
        if (dialog != null) DialogStyler.attach(activity, dialog)
        dialog?.show()
    }

    private fun resetPreferences(rootView: View) {
        sharedPrefs.setSessionProvisionEnabled(false)
        // The first entries of the flavor's endpoint and environment lists are the defaults, so
        // both lists must be non-empty or indexing throws IndexOutOfBoundsException.
        sharedPrefs.setEndpoint(flavorConstants.endpoints()[0])
        sharedPrefs.setSessionEnvironment(flavorConstants.environments()[0])
        sharedPrefs.setIdxId(null)
        sharedPrefs.setChromecastId(null)
        sharedPrefs.setCustomEndpointEnabled(false)
        sharedPrefs.setCustomEnvEnabled(false)
        sharedPrefs.setSessionProvisionEnabled(false)
        sharedPrefs.setShowWeblateKeywords(false)

        // The switches still have their listeners, so if a switch actually changes state here its
        // toggle handler runs: the translations refresh or the provision fetch and login.
        rootView.findViewById<SwitchCompat>(ViewIds.translation_ids_switch).isChecked = sharedPrefs.getShowWeblateKeywords()
        rootView.findViewById<SwitchCompat>(ViewIds.session_provision_switch).isChecked = sharedPrefs.isSessionProvisionEnabled()
        rootView.findViewById<SwitchCompat>(ViewIds.session_provision_switch).isChecked = sharedPrefs.isSessionProvisionEnabled()
    }
}
