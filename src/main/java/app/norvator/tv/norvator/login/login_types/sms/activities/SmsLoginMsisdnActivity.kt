/*
 * First step of SMS login: it obtains the user's phone number and asks SmsLoginPresenter to send a
 * code. The presenter, subscribed in onCreate, may report a raw number through
 * onRawMsisdnReceived. A nine-digit value hides the input and enables sending; any other value
 * gives the field a prefix and, once per saved state, opens the Play Services phone hint picker.
 * Sending passes the field text to requestSmsCode, and when the presenter returns an encrypted
 * identifier the code screen is started with it. An OK result from that screen or from the SSO
 * screen is passed on, and this activity then finishes.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import actions.ActivityActions
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.tvapi.view.PrefixEditText
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import app.di.ViewIds
import javax.inject.Inject
import nl.streamgroup.skylinksk.R
import playback.PlaybackLauncher
import presenter.SmsLoginPresenter
import app.shared.AnalyticsHolder
import app.shared.DialogHelper
import provider.DataProvider

class SmsLoginMsisdnActivity : SmsLoginBaseActivity() {
    override val pageName: String
        get() = "smsloginmsisdn_page"

    /**
     * Data provider handed to the presenter; set by the injection call in onCreate before the
     * presenter is built.
     */
    @Inject
    lateinit var dp: DataProvider

    private val engagement get() = AnalyticsHolder.tracker

    /**
     * True once the presenter supplied a nine-digit number; it then enables sending whatever the
     * field holds.
     */
    private var isMsisdnAvailable = false
    /**
     * Must match the whole input, so only exactly nine digits pass: "912345678" matches, while
     * "+912345678" and "91234567" do not.
     */
    private val msisdnRegex = "\\d{9}".toRegex()

    private lateinit var activityActions: ActivityActions
    private fun createActivityActions() {
        activityActions = object : ActivityActions(this@SmsLoginMsisdnActivity)  {
            override fun showError() {
                engagement.trackErrorOccurred(pageName, null, translations().translate("sg.ui.signin.sms.phone.error"))
                // Same dialog pattern as the code screen, but with the phone error string as title
                // and message and the default dialog theme.
                errorAlertDialog = AlertDialog.Builder(this@SmsLoginMsisdnActivity)
                    .setTitle(translations().translate("sg.ui.signin.sms.phone.error"))
                    .setMessage(translations().translate("sg.ui.signin.sms.phone.error"))
                    .setPositiveButton(translations().translate("sg.ui.action.ok")) { dialog, _ -> dialog?.dismiss() }
                    .setCancelable(true)
                    .create()

                DialogHelper.showDialog(this@SmsLoginMsisdnActivity, errorAlertDialog)

            }

            // Hides the form content while a request runs and shows it again afterwards.
            override fun showProgress(show: Boolean) {
                findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).visibility =
                    if (show) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(ViewIds.content).visibility =
                    if (show) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Receives savedInstanceState, so values survive only a recreation; restoring hintShown keeps
     * the hint picker from opening again after the activity is recreated.
     */
    private fun restoreState(savedData: Bundle?) {
        // Restore phoneNumber/hintShown from saved state only
        if (savedData != null && !savedData.isEmpty) {
            phoneNumber = savedData.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
            hintShown = savedData.getBoolean("SmsLoginMsisdnActivity.extraHintShowed")
        }
    }

    /**
     * Mirrors the send button's enabled state and is written only by updateSendButtonState.
     */
    private var isSendCodeEnabled = false

    /**
     * Empty or null text is sent as null and tracked as an unknown-number choice; any other text
     * goes unchanged to requestSmsCode.
     */
    private fun onMsisdnSubmitted(rawPhoneNumber: String?) {
        val isUnknown = TextUtils.isEmpty(rawPhoneNumber)
        engagement.trackLoginMethodSelected(!isUnknown)
        val msisdnToCheck = if (isUnknown) null else rawPhoneNumber
        loginPresenter.requestSmsCode(msisdnToCheck)

    }

    /**
     * Only the text length is checked, not whether it is digits: with isMsisdnAvailable false,
     * "12345678" disables the button and any nine characters enable it.
     */
    private fun updateSendButtonState() {
        val currentText = findViewById<PrefixEditText>(ViewIds.phoneNumberInput).text?.toString() ?: ""
        isSendCodeEnabled = isMsisdnAvailable || currentText.length == PHONE_NUMBER_LENGTH

        findViewById<MaterialButton>(ViewIds.sendCodeButton).apply {
            isEnabled = isSendCodeEnabled
            alpha = if (isSendCodeEnabled) 1.0f else 0.5f
        }
    }

    /**
     * The watcher is attached before setText, so setting the restored phoneNumber fires
     * afterTextChanged, which writes it back and refreshes the button.
     */
    private fun setupViews() {
        updateSendButtonState()
        findViewById<PrefixEditText>(ViewIds.phoneNumberInput).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                phoneNumber = editable.toString()
                updateSendButtonState()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
        findViewById<PrefixEditText>(ViewIds.phoneNumberInput).setText(phoneNumber)
        findViewById<MaterialButton>(ViewIds.sendCodeButton).text = translations().translate("sg.ui.signin.sms.authentication.send")
        findViewById<MaterialButton>(ViewIds.sendCodeButton).setOnClickListener(this::onSendClick)
        findViewById<TextView>(ViewIds.ssoLoginText).text = translations().translate("sg.ui.freereg.login.bottom")
        findViewById<TextView>(ViewIds.ssoLoginText).setOnClickListener(this::onSsoLoginClick)
        findViewById<TextInputLayout>(ViewIds.textInputLayout).hint = translations().translate("sg.ui.signin.sms.phone.question")
    }

    /**
     * Submits the field's current text rather than the phoneNumber property.
     */
    private fun onSendClick(view: View) {
        val phoneNumber = findViewById<PrefixEditText>(ViewIds.phoneNumberInput).text.toString()
        onMsisdnSubmitted(phoneNumber)
    }

    /**
     * The SSO screen shares LOGIN_ACTIVITY_REQUEST_CODE, so a success there is handled the same
     * way as one from the code screen.
     */
    private fun onSsoLoginClick(view: View) {
        engagement.trackHelpOpened()
        startActivityForResult(Intent(this, SSOLoginActivity::class.java), LOGIN_ACTIVITY_REQUEST_CODE)
    }

    /**
     * The extra keys match those SmsLoginCodeActivity.restoreState reads from its intent; the
     * number is added only when non-empty, otherwise the code screen falls back to its
     * placeholder.
     */
    override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
        val intent = Intent(this, SmsLoginCodeActivity::class.java)
        intent.putExtra("SmsLoginCodeActivity.encryptedmsisdn", encryptedMsisdn)
        if (!TextUtils.isEmpty(phoneNumber)) {
            intent.putExtra("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        }
        engagement.trackPageOpened("smslogincode_page")
        startActivityForResult(intent, LOGIN_ACTIVITY_REQUEST_CODE)
    }

    /**
     * Called by the presenter with the number it found; which branch runs depends only on
     * msisdnRegex.
     */
    override fun onRawMsisdnReceived(rawMsisdn: String) {
        // If the msisdn is already known, use it as the phone number and hide the input
        if (msisdnRegex.matches(rawMsisdn)) {
            phoneNumber = rawMsisdn

            // With the input hidden, isMsisdnAvailable is what keeps the send button enabled.
            findViewById<TextInputLayout>(ViewIds.textInputLayout).visibility = View.GONE
            isMsisdnAvailable = true
            updateSendButtonState()
        } else {
            // An unknown number gets the phone_number_format prefix on the field, the same string
            // the code screen puts before the number.
            findViewById<PrefixEditText>(ViewIds.phoneNumberInput).setPrefix(getString(R.string.phone_number_format))

            // hintShown is set before launching, so the picker opens at most once per saved state;
            // a SendIntentException resets it so a later call can try again.
            if (PlaybackLauncher.isPlayServicesAvailable(this) && !hintShown) {
                val request = HintRequest.Builder()
                        .setPhoneNumberIdentifierSupported(true)
                        .setHintPickerConfig(
                                CredentialPickerConfig.Builder()
                                        .setShowCancelButton(true)
                                        .build()
                        )
                        .build()
                val apiClient = GoogleApiClient.Builder(this)
                        .addApi(Auth.CREDENTIALS_API)
                        .build()
                val intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, request)
                hintShown = true
                try {
                    startIntentSenderForResult(intent.intentSender, RESOLVE_HINT, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    hintShown = false
                }
            }

            updateSendButtonState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A success from either the SSO screen or the code screen passes the same data to this
        // activity's caller and closes it, so the login chain unwinds.
        if (resultCode == Activity.RESULT_OK && requestCode == LOGIN_ACTIVITY_REQUEST_CODE) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        // A picked credential fills the field only if its whole id is "+" followed by 1 to 11
        // digits; for example "+12123456789" becomes "123456789", nine characters, which enables
        // sending.
        if (requestCode == RESOLVE_HINT && resultCode == Activity.RESULT_OK) {
            val credential: Credential? = data!!.getParcelableExtra(Credential.EXTRA_KEY)
            val isValidPhone = credential != null && credential.id != null && Regex("^[+][0-9]{1,11}").matches(credential.id)
            if (isValidPhone) {
                // Drop the leading "+" and the next two digits
                val extractedPhone = credential!!.id.substring(3, credential.id.length)
                // setText fires the watcher, which updates phoneNumber and the button.
                findViewById<PrefixEditText>(ViewIds.phoneNumberInput).setText(extractedPhone)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().injectSmsLoginMsisdnActivity(this)

        val container =
            layoutInflater.inflate(R.layout.sms_login_msisdn_activity_layout, null, false)
        setContentWithTitle(translations().translate("sg.ui.action.signin"), container)
        // Restoring must come before setupViews, which writes phoneNumber into the field.
        restoreState(savedInstanceState)

        createActivityActions()
        loginPresenter = SmsLoginPresenter(
            dataProvider = dp,
            msisdnUseCase = msisdnUseCase(),
            authenticationUseCase = authenticationUseCase(),
            activity = this,
            activityActions = activityActions
        ).apply {
            // Subscribed before setupViews runs; the views the callbacks touch already exist
            // because setContentWithTitle ran above.
            subscribe()
        }

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        loginPresenter.onDestroy()
    }

    companion object {
        /**
         * Used for both the SSO and code screens, so onActivityResult treats a success from either
         * one the same way.
         */
        private const val LOGIN_ACTIVITY_REQUEST_CODE = 3
        /**
         * Separates the hint picker's result from the login results.
         */
        private const val RESOLVE_HINT = 11
        /**
         * Typed length that enables sending, matching the nine digits msisdnRegex requires of a
         * received number.
         */
        private const val PHONE_NUMBER_LENGTH = 9
    }
}
