package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.skylinksk.R
import presenter.SmsAuthenticationUseCase
import presenter.SmsLoginPresenter
import presenter.SmsMsisdnUseCase
import translation.Translator

/**
 * Shared base of the two SMS login steps: the toolbar frame, the presenter and its use cases, and
 * the state both steps keep.
 */
abstract class SmsLoginBaseActivity : AppCompatActivity() {

    /** The page id the steps report to analytics. */
    abstract val pageName: String

    lateinit var loginPresenter: SmsLoginPresenter

    var errorAlertDialog: AlertDialog? = null
    var hintShown = false
    var phoneNumber: String = ""
    var rawMsisdn: String? = null

    fun translations(): Translator = ExApplication.appComponent().translator

    fun msisdnUseCase() = SmsMsisdnUseCase(ExApplication.appComponent().tvApi)

    fun authenticationUseCase() = ExApplication.appComponent().let {
        SmsAuthenticationUseCase(it.tvApi, it.appPreferences)
    }

    fun setContentWithTitle(title: String, content: View) {
        setContentView(R.layout.sms_login_base_activity_layout)
        findViewById<FrameLayout>(R.id.loginContainer).addView(content)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = title
    }

    fun setupToolbar() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /** The backend sent a code; encryptedMsisdn identifies the number in the next calls. */
    abstract fun onEncryptedMsisdnReceived(encryptedMsisdn: String)

    /** The subscriber's own number as the backend knows it, or "" when it knows none. */
    open fun onRawMsisdnReceived(rawMsisdn: String) {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("SmsLoginMsisdnActivity.extraPhoneNumber", phoneNumber)
        outState.putBoolean("SmsLoginMsisdnActivity.extraHintShowed", hintShown)
    }

    override fun onDestroy() {
        errorAlertDialog?.dismiss()
        super.onDestroy()
    }
}
