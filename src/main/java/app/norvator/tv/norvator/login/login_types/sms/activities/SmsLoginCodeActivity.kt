/*
 * Second step of SMS login: it collects the code the user received and sends it to
 * SmsLoginPresenter for authentication, together with the encrypted phone identifier taken from
 * the launching intent. onCreate reads the intent extras and builds an ActivityActions object for
 * the presenter to drive; that object shows the error dialog and toggles progress. It then creates
 * the presenter and wires the views. Typed text goes through a TextWatcher into smsCode, which
 * decides whether the authenticate button is enabled. The resend link asks the presenter for a new
 * code, and onEncryptedMsisdnReceived puts the new identifier in place.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import actions.ActivityActions
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import app.di.ViewIds
import nl.streamgroup.skylinksk.R
import presenter.SmsLoginPresenter
import app.shared.AnalyticsHolder
import app.shared.DialogHelper

class SmsLoginCodeActivity : SmsLoginBaseActivity() {

    /**
     * Page name reported with every error that showError tracks.
     */
    override val pageName: String
        get() = "smslogincode_page"

    /**
     * Set from the intent extras or from a presenter callback, and passed unchanged to
     * authenticate, so it is still null if neither supplied it.
     */
    private var encryptedMsisdn: String? = null
    var smsCode = ""

    private val engagement = AnalyticsHolder.tracker

    private lateinit var activityActions: ActivityActions
    private fun createActivityActions() {
        // The presenter calls these hooks; showError uses the same translated string for both the
        // dialog title and the message.
        activityActions = object : ActivityActions(this@SmsLoginCodeActivity)  {
            override fun showError() {
                engagement.trackErrorOccurred(pageName, null, translations().translate("sg.ui.pin.status.incorrect"))
                errorAlertDialog = AlertDialog.Builder(
                    this@SmsLoginCodeActivity,
                    R.style.AlertDialogTheme
                )
                    .setTitle(translations().translate("sg.ui.pin.status.incorrect"))
                    .setMessage(translations().translate("sg.ui.pin.status.incorrect"))
                    .setPositiveButton(translations().translate("sg.ui.action.ok")) { dialog, _ -> dialog?.dismiss() }
                    .setCancelable(true)
                    .create()

                DialogHelper.showDialog(this@SmsLoginCodeActivity, errorAlertDialog)
            }

            // The progress bar and the code container are always shown exclusively, never both at
            // once.
            override fun showProgress(show: Boolean) {
                findViewById<ContentLoadingProgressBar>(ViewIds.progressBar).visibility =
                    if (show) View.VISIBLE else View.GONE
                findViewById<ConstraintLayout>(ViewIds.smsCodeContainer).visibility =
                    if (show) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Replaces the identifier used by the next authenticate call and clears the stored code; the
     * input field keeps its text until the next edit writes smsCode again.
     */
    override fun onEncryptedMsisdnReceived(encryptedMsisdn: String) {
        this.encryptedMsisdn = encryptedMsisdn
        smsCode = ""
    }

    /**
     * Called with intent.extras, not with saved state, so it reads the extras that
     * SmsLoginMsisdnActivity.onEncryptedMsisdnReceived puts; with no extras it returns before the
     * labels below are translated.
     */
    private fun restoreState(savedData: Bundle?) {
        if (savedData == null)
            return

        encryptedMsisdn = savedData.getString("SmsLoginCodeActivity.encryptedmsisdn")
        rawMsisdn = savedData.getString("SmsLoginMsisdnActivity.extraRawMsisdn")
        // The default "" keeps the later isNotBlank checks meaningful: an absent number makes
        // setupViews show the dots placeholder and makes onResendClick send null.
        phoneNumber = savedData.getString("SmsLoginMsisdnActivity.extraPhoneNumber", "")
        smsCode = savedData.getString("SmsLoginCodeActivity.typedCode", "")
        findViewById<TextView>(ViewIds.resendText).text = translations().translate("sg.ui.action.sms.resend")
        findViewById<MaterialButton>(ViewIds.authenticateButton).text = translations().translate("sg.ui.signin.sms.authenticate.button")
        findViewById<TextView>(ViewIds.enterPinLabel).text = translations().translate("sg.ui.signin.sms.enter.pin.label")
    }

    /**
     * Enabled only for exactly SMS_CODE_LENGTH characters that are not all whitespace: "12345"
     * leaves it disabled at half alpha, "123456" enables it.
     */
    private fun updateButtonState() {
        val isActive = smsCode.isNotBlank() && smsCode.length == SMS_CODE_LENGTH
        findViewById<MaterialButton>(ViewIds.authenticateButton).apply {
            isEnabled = isActive
            alpha = if (isActive) 1.0f else 0.5f
        }
    }

    /**
     * Runs after restoreState, so smsCode and phoneNumber already hold the passed-in values when
     * the button state and the number label are computed.
     */
    private fun setupViews() {
        updateButtonState()
        findViewById<MaterialButton>(ViewIds.authenticateButton).setOnClickListener(this::onAuthenticateClick)
        findViewById<TextView>(ViewIds.resendText).setOnClickListener(this::onResendClick)
        val phoneNumberText = if (phoneNumber.isNotBlank()) phoneNumber else getString(R.string.sms_phone_number_dots)
        findViewById<TextView>(ViewIds.phoneNumberText).text =
            getString(R.string.phone_number_format) + phoneNumberText


        findViewById<TextInputEditText>(ViewIds.smsCodeInput).addTextChangedListener(object :
            TextWatcher {
            // Each edit re-reads the whole field, so smsCode mirrors the input and the button
            // follows its length.
            override fun afterTextChanged(editable: Editable) {
                smsCode = editable.toString()
                updateButtonState()
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Guards against a blank code; the attempt is tracked before delegating, and a failure comes
     * back through activityActions.showError.
     */
    private fun onAuthenticateClick(view: View) {
        if (smsCode.isBlank()) {
            Log.d(TAG, "tried to Authenticate with empty code")
            return
        }

        engagement.trackSmsAuthenticate()
        loginPresenter.authenticate(encryptedMsisdn, smsCode)
    }

    private fun onResendClick(view: View) {
        // A blank number becomes null and is tracked as an unknown-number choice, so the presenter
        // is asked for a code without a number.
        val msisdnToCheck = if (phoneNumber.isNotBlank()) phoneNumber else null

        engagement.trackLoginMethodSelected(msisdnToCheck != null)
        loginPresenter.requestSmsCode(msisdnToCheck)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first so that injected members are set before the calls below use them.
        ExApplication.appComponent().injectSmsLoginCodeActivity(this)

        val container =
            layoutInflater.inflate(R.layout.sms_login_code_activity_layout, null, false)

        setContentWithTitle(translations().translate("sg.ui.signin.title"), container)
        setupToolbar()

        restoreState(this.intent.extras)

        // activityActions is lateinit, so it must be built before the presenter constructor reads
        // it; setupViews comes last because its click handlers call loginPresenter.
        createActivityActions()
        loginPresenter = SmsLoginPresenter(
            dataProvider = ExApplication.dataProvider(),
            msisdnUseCase = msisdnUseCase(),
            authenticationUseCase = authenticationUseCase(),
            activity = this,
            activityActions = activityActions
        )

        setupViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released together with the activity that created it.
        loginPresenter.onDestroy()
    }

    companion object {
        private const val TAG = "SmsLoginCodeActivity"
        /**
         * Number of characters a code must have; updateButtonState compares the raw text length
         * against it.
         */
        private const val SMS_CODE_LENGTH = 6
    }
}
