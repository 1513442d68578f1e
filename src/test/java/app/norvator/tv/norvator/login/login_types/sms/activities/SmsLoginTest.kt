/*
 * Tests the two-step SMS login against FakeTvBackend. The phone step sends a code for the typed or
 * known number and starts the code step, and the code step logs in with the right code. type and
 * click idle the main looper after each action so posted results arrive, and click returns the
 * activity the action started. codeStep chains both steps, so each code-step test begins with one
 * code in backend.outbox. The last code in the outbox is taken as the valid one.
 */
package app.norvator.tv.norvator.login.login_types.sms.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import api.FakeTvBackend
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {

    /**
     * Getters, so each access calls appComponent() again.
     */
    private val backend get() = ExApplication.appComponent().tvApi as FakeTvBackend
    private val prefs get() = ExApplication.appComponent().appPreferences

    /**
     * Sets the text, then idles so any work posted in reaction runs before the next check.
     */
    private fun Activity.type(id: Int, text: String) {
        findViewById<EditText>(id).setText(text)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns null when the click started no activity.
     */
    private fun Activity.click(id: Int): Intent? {
        findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
        return shadowOf(this).nextStartedActivity
    }

    private fun phoneStep() = Robolectric.buildActivity(SmsLoginMsisdnActivity::class.java).setup().get()

    /** Runs the phone step for 612345678 and opens the code step it starts. */
    private fun codeStep(): SmsLoginCodeActivity {
        val phone = phoneStep()
        phone.type(ViewIds.phoneNumberInput, "612345678")
        // The intent from the send click carries the extras the code step is built with.
        return Robolectric.buildActivity(SmsLoginCodeActivity::class.java, phone.click(ViewIds.sendCodeButton)).setup().get()
    }

    /**
     * Reads the latest dialog's title. Tests compare it with translation keys, because these tests
     * set no translations.
     */
    private fun dialogTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    @Test
    fun phoneStepSendsCodeAndOpensCodeStepWithExtras() {
        val phone = phoneStep()
        val send = phone.findViewById<Button>(ViewIds.sendCodeButton)
        phone.type(ViewIds.phoneNumberInput, "61234567")
        // Worked case: eight digits leave the send button disabled, and nine enable it.
        assertFalse(send.isEnabled)
        phone.type(ViewIds.phoneNumberInput, "612345678")
        assertTrue(send.isEnabled)

        val next = phone.click(ViewIds.sendCodeButton)!!
        assertEquals("612345678", backend.outbox.single().msisdn)
        assertEquals(SmsLoginCodeActivity::class.java.name, next.component!!.className)
        // The encrypted number is only checked to be non-blank; its value is not inspected.
        assertTrue(next.getStringExtra("SmsLoginCodeActivity.encryptedmsisdn")!!.isNotBlank())
        assertEquals("612345678", next.getStringExtra("SmsLoginMsisdnActivity.extraPhoneNumber"))

        // The SSO link on the same phone step starts SSOLoginActivity.
        assertEquals(SSOLoginActivity::class.java.name, phone.click(ViewIds.ssoLoginText)!!.component!!.className)
        // Feeding RESULT_OK back for the code step's intent makes the phone step finish with
        // RESULT_OK itself.
        shadowOf(phone).receiveResult(next, Activity.RESULT_OK, null)
        assertTrue(phone.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(phone).resultCode)
    }

    @Test
    fun rightCodeLogsInAndSplashThenOpensMain() {
        val code = codeStep()
        val authenticate = code.findViewById<Button>(ViewIds.authenticateButton)
        code.type(ViewIds.smsCodeInput, "12345")
        // Five digits keep the authenticate button disabled; the real code comes from the outbox.
        assertFalse(authenticate.isEnabled)
        code.type(ViewIds.smsCodeInput, backend.outbox.last().code)
        code.click(ViewIds.authenticateButton)

        assertTrue(code.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(code).resultCode)
        assertTrue(prefs.isLoggedIn())
        // The launcher logs the session in off the main thread before it opens the main screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // Polls up to 500 times, idling and sleeping 10 ms, until the launcher starts an activity;
        // return@repeat only skips the rounds left.
        repeat(500) {
            if (next != null) return@repeat
            ShadowLooper.idleMainLooper()
            next = shadowOf(splash).nextStartedActivity
            Thread.sleep(10)
        }
        assertEquals(TVApiMainActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun wrongCodeShowsIncorrectDialogAndStays() {
        val code = codeStep()
        // Worked case: each digit is raised by one modulo 10, so 123 becomes 234 and 9 becomes 0.
        // Every digit differs, so the code cannot match.
        val wrong = backend.outbox.last().code.map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        code.type(ViewIds.smsCodeInput, wrong)
        code.click(ViewIds.authenticateButton)

        // The title is the raw key because no translation is set.
        assertEquals("sg.ui.pin.status.incorrect", dialogTitle())
        assertFalse(code.isFinishing)
        assertFalse(prefs.isLoggedIn())
    }

    @Test
    fun resendReplacesTheCode() {
        val code = codeStep()
        val first = backend.outbox.last().code
        code.click(ViewIds.resendText)
        val second = backend.outbox.last().code
        assertEquals(2, backend.outbox.size)

        // The backend may issue the same code again, so the old code is tried, and must fail, only
        // when it differs.
        if (first != second) {
            code.type(ViewIds.smsCodeInput, first)
            code.click(ViewIds.authenticateButton)
            assertFalse(prefs.isLoggedIn())
        }
        // The latest code must log in whether or not the old one was tried.
        code.type(ViewIds.smsCodeInput, second)
        code.click(ViewIds.authenticateButton)
        assertTrue(prefs.isLoggedIn())
    }

    @Test
    fun refusedNumberShowsPhoneErrorAndKnownNumberNeedsNoInput() {
        val phone = phoneStep()
        // A null number must be refused before it reaches the backend, so the outbox stays empty.
        phone.loginPresenter.requestSmsCode(null)
        ShadowLooper.idleMainLooper()
        assertEquals("sg.ui.signin.sms.phone.error", dialogTitle())
        assertTrue(backend.outbox.isEmpty())

        // When the backend knows the subscriber's number, the input layout is hidden and sending
        // uses that number.
        backend.subscriberMsisdn = "698765432"
        val known = phoneStep()
        assertEquals(View.GONE, known.findViewById<View>(ViewIds.textInputLayout).visibility)
        val next = known.click(ViewIds.sendCodeButton)!!
        assertEquals("698765432", backend.outbox.single().msisdn)
        assertEquals("698765432", next.getStringExtra("SmsLoginMsisdnActivity.extraPhoneNumber"))
    }
}
