/*
 * idleUntil polls the main looper with 10 ms sleeps and fails the test if the condition never
 * holds, because the launcher's login runs off the main thread. follow builds the activity an
 * intent names and returns the intent it starts next. startSignedIn first stores an SMS login by
 * running SmsAuthenticationUseCase on the fake backend, then follows the launcher. The tests check
 * the logged-in session, its provision and the migration phase it sets. They also check that a
 * login revoked on the backend leads back through the launcher to the SMS login, and check the
 * backoff dialog for a token that was never issued.
 */
package app.norvator.tv.norvator.login.splash

import android.content.Intent
import api.FakeTvBackend
import app.di.AppComponentImpl
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.migration_process.MigrationPhase
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import presenter.SmsAuthenticationUseCase

/** The launcher with a stored login: the session login it runs, the backoff it shows, and a logout that comes back to it. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * The cast throws if the application builds a different component type.
     */
    private val component = ExApplication.appComponent() as AppComponentImpl
    private val backend = component.tvApi as FakeTvBackend
    private val prefs = component.appPreferences

    /**
     * At most 1500 rounds of 10 ms, about fifteen seconds, before the test fails.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(1500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Starts the activity from the intent and gives the screen it opens next. */
    private fun follow(intent: Intent): Intent {
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
        var next: Intent? = null
        // also keeps the intent while the predicate tests it for null.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    /** A user who signed in with an SMS code before starts the app. */
    private fun startSignedIn(): Intent {
        // runBlocking waits until the login is stored before the launcher is started. It uses the
        // code the fake backend just put in its outbox.
        runBlocking { SmsAuthenticationUseCase(backend, prefs).execute(backend.requestSmsCode("123456789"), backend.outbox.last().code) }
        return follow(Intent(component.application, SplashActivity::class.java))
    }

    @Test
    fun storedLoginLogsTheSessionInWithItsProvisionBeforeTheMainScreen() {
        // Enabled with "forced", so after the session login the migration flow should hold FORCED.
        backend.provision = TvApiProvision(systemProperties = SystemPropertiesParams(true, "forced"))
        assertEquals(TVApiMainActivity::class.java.name, startSignedIn().component!!.className)
        // The handler's token must be one of the sessions the backend holds.
        assertTrue(component.sessionHandler.getToken()!! in backend.sessions)
        assertEquals(backend.provision, component.sessionProvisionProvider.provision())
        assertEquals(MigrationPhase.FORCED, component.rebrandingEventFlow.value)
    }

    @Test
    fun logoutOnTheMainScreenGoesBackToTheLauncherAndSoToTheSmsLogin() {
        val main = Robolectric.buildActivity(TVApiMainActivity::class.java, startSignedIn()).setup().get()
        // After the backend revokes the stored token, the test runs a token fetch on another
        // thread so this thread stays free to idle the looper. The main screen is then expected to
        // restart the launcher.
        backend.revoke(prefs.getSsoToken()!!)
        thread { component.sessionHandler.fetchValidToken() }
        var launcher: Intent? = null
        idleUntil { shadowOf(main).nextStartedActivity?.also { launcher = it } != null }
        assertEquals(SplashActivity::class.java.name, launcher!!.component!!.className)
        // The CLEAR_TASK bit must be set so the launcher replaces the old task.
        assertTrue(launcher!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(SmsLoginMsisdnActivity::class.java.name, follow(launcher!!).component!!.className)
    }

    @Test
    fun launcherShowsTheLoginsBackoffWhileItIsHeld() {
        // TVAPI with a token the backend never issued, so the launcher's session login cannot
        // succeed.
        prefs.setAuthentication(AuthenticationApi.TVAPI)
        prefs.setSsoToken("not-issued")
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message is the error text with the wait shown on a second line.
        assertEquals("Invalid token\n5 s", shadowOf(dialog).message.toString())
        // Waits for the dialog to close on its own, without a tap.
        idleUntil { !dialog.isShowing }
        // Destroyed, the launcher stops the login's retries.
        controller.destroy()
    }
}
