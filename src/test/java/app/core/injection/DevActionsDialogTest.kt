/*
 * Drives DevActionsDialog on a LifecycleObservableActivity and checks each control against the
 * stored preferences. click presses a view by its ViewIds id and idles the main looper, so any
 * follow-up dialog is showing before the test reads it. latest returns the newest alert dialog,
 * and positive presses its positive button and idles again. Tests cover the id rows, the endpoint
 * and environment choosers, the translation and session-provision switches, and the reset button.
 * The activity is lazy, so every dialog opened within one test shares it.
 */
package app.core.injection

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import api.FakeTvBackend
import app.di.ComponentHolder
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DevActionsDialogTest {
    private val component get() = ExApplication.appComponent()
    private val prefs get() = component.appPreferences
    /**
     * lazy builds the activity on the first open and keeps it for the rest of the test.
     */
    private val activity by lazy { Robolectric.buildActivity(LifecycleObservableActivity::class.java).setup().get() }

    private fun open(): AlertDialog = DevActionsDialog.createDialog(activity).apply { show() }

    private fun View.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun latest(): AlertDialog = ShadowAlertDialog.getLatestAlertDialog()

    private fun AlertDialog.positive() {
        getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun idRowsShareTheStoredIdsOrToastAndBatchIdIsCopied() {
        val dialog = open()
        // After the start's token refresh has stored its values.
        prefs.setFirebaseToken(null)
        prefs.setFirebaseInstanceId("fid-1")
        val root = dialog.window!!.decorView
        // The batch row starts hidden, and so does the environments row while no config is stored.
        assertEquals(View.GONE, root.findViewById<View>(ViewIds.batch_ll).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(ViewIds.env_chooser).visibility)
        assertEquals(View.GONE, root.findViewById<View>(ViewIds.environments).visibility)
        assertEquals(View.VISIBLE, root.findViewById<View>(ViewIds.app_signature).visibility)

        root.click(ViewIds.fcm_token)
        // A row with no data closes the dialog and shows a toast instead.
        assertFalse(dialog.isShowing)
        assertEquals("There is no data available to show", ShadowToast.getTextOfLatestToast())

        root.click(ViewIds.firebase_id)
        assertEquals("fid-1", shadowOf(latest()).message)
        latest().positive()
        val shared = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // Confirming the id dialog shares the id through ACTION_SEND as plain text.
        assertEquals("fid-1", shared.getStringExtra(Intent.EXTRA_TEXT))

        root.click(ViewIds.batch_id)
        val installId = ComponentHolder.getInstance().getBatchInstallationId()
        assertEquals(installId, shadowOf(latest()).message)
        latest().positive()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The batch id row copies the id to the clipboard rather than sharing it.
        assertEquals(installId, clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun choosersStoreTheirValuesAndEnvironmentsShowsTheStoredConfigNotTheChosenEnvironment() {
        val root = open().window!!.decorView
        root.click(ViewIds.chromecast_id)
        (shadowOf(latest()).view as EditText).setText("ABCD1234")
        latest().positive()
        assertEquals("ABCD1234", prefs.getChromecastId())

        root.click(ViewIds.endpoint)
        // Picking item 1 stores the flavor's second endpoint and turns the custom-endpoint flag
        // off.
        shadowOf(latest()).clickOnItem(1)
        latest().positive()
        assertEquals(component.flavorConstants.endpoints()[1], prefs.getEndpoint())
        assertFalse(prefs.preferences.getBoolean("kCustomEndpointEnabled", true))

        root.click(ViewIds.env)
        (shadowOf(latest()).view as EditText).setText("staging")
        latest().positive()
        assertEquals("staging", prefs.getSessionEnvironment())
        // A typed environment is stored and sets the custom-environment flag, yet a new dialog
        // still hides the environments row.
        assertTrue(prefs.preferences.getBoolean("kCustomEnvEnabled", false))
        assertEquals(View.GONE, open().window!!.decorView.findViewById<View>(ViewIds.environments).visibility)

        // With kEnvironmentsConfig stored, the row is visible and shows the config text, not the
        // chosen environment.
        prefs.preferences.edit().putString("kEnvironmentsConfig", "config-1").commit()
        val withConfig = open().window!!.decorView
        assertEquals(View.VISIBLE, withConfig.findViewById<View>(ViewIds.environments).visibility)
        withConfig.click(ViewIds.environments)
        assertEquals("config-1", shadowOf(latest()).message)
    }

    @Test
    fun switchesStoreTheirFlagAndAct() {
        val backend = component.tvApi as FakeTvBackend
        backend.translations["en"] = mutableMapOf("sg.ui.action.ok" to "OK")
        prefs.setLanguageCode("en")
        val root = open().window!!.decorView
        // Turning the switch on makes translate return the key itself; turning it off again
        // restores "OK".
        root.click(ViewIds.translation_ids_switch)
        assertTrue(prefs.getShowWeblateKeywords())
        assertEquals("sg.ui.action.ok", component.translator.translate("sg.ui.action.ok"))
        root.click(ViewIds.translation_ids_switch)
        assertEquals("OK", component.translator.translate("sg.ui.action.ok"))

        val provision = TvApiProvision(session = SessionProperties(provisionData = "data"))
        // The provision is seeded before the switch, so turning it on finds it and then fetches a
        // token.
        backend.provision = provision
        root.click(ViewIds.session_provision_switch)
        assertTrue(prefs.isSessionProvisionEnabled())
        assertEquals(provision, component.sessionProvisionProvider.provision())
        assertTrue(component.sessionHandler.hasToken())
    }

    @Test
    fun resetRestoresTheDefaultsAndAsksForARestart() {
        // Every setting is moved off its default so that the reset has something to restore.
        prefs.setEndpoint("https://custom.test/")
        prefs.setCustomEndpointEnabled(true)
        prefs.setSessionEnvironment("custom")
        prefs.setCustomEnvEnabled(true)
        prefs.setIdxId("idx")
        prefs.setChromecastId("cast")
        prefs.setShowWeblateKeywords(true)
        prefs.setSessionProvisionEnabled(true)
        val dialog = open()
        val root = dialog.window!!.decorView
        root.click(ViewIds.reset_button)

        val flavor = component.flavorConstants
        // Reset brings back the flavor's first endpoint and environment and its default Chromecast
        // id, and clears the idx id and both custom flags.
        assertEquals(flavor.endpoints()[0], prefs.getEndpoint())
        assertEquals(flavor.environments()[0], prefs.getSessionEnvironment())
        assertNull(prefs.getIdxId())
        assertEquals(flavor.defaultChromecastId(), prefs.getChromecastId())
        assertFalse(prefs.preferences.getBoolean("kCustomEndpointEnabled", true) || prefs.preferences.getBoolean("kCustomEnvEnabled", true))
        assertFalse(prefs.getShowWeblateKeywords() || prefs.isSessionProvisionEnabled())
        // Both switches in the open dialog are shown unchecked after the reset.
        assertFalse(root.findViewById<SwitchCompat>(ViewIds.translation_ids_switch).isChecked)
        assertFalse(root.findViewById<SwitchCompat>(ViewIds.session_provision_switch).isChecked)
        // The dialog closes and a new alert asks for a restart.
        assertFalse(dialog.isShowing)
        assertEquals("To apply the reset option, the device needs to be restarted.", shadowOf(latest()).message)
    }
}
