/*
 * Walks RebrandingActivity through its migration screens under Robolectric. The preferences and
 * the package manager shadow keep their state across every `open` within one test. That is why one
 * test can change the deep link, install state or login flag between opens and see a different
 * next step. `open` launches the activity through `RebrandingActivity.start`, so the phase arrives
 * in exactly the intent that `start` builds. `click` presses a view and then idles the main
 * looper, so the screen it returns is the one the press led to.
 */
package app.norvator.tv.norvator.migration_process

import android.app.Activity
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.getNow
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The welcome screen and the step chain as RebrandingActivity hosts them. */
@RunWith(RobolectricTestRunner::class)
class RebrandingActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = ExApplication.appComponent().appPreferences
    private val newApp = ExApplication.appComponent().flavorConstants.getMigrationAppPackage()

    /**
     * Starts a throwaway host Activity only so `start` can be called on it. The activity is then
     * built from the intent the host's shadow captured, carrying whatever extras `start` put in.
     */
    private fun open(phase: MigrationPhase): RebrandingActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RebrandingActivity.start(host, phase)
        val activity = Robolectric.buildActivity(RebrandingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Lets the first screen's fragment transaction commit, so the container holds a fragment
        // when the test reads it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /** Clicks the view in the shown screen and returns the screen shown then. */
    private fun RebrandingActivity.click(id: Int): Fragment {
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!.requireView().findViewById<View>(id).performClick()
        // Without idling, the replacing transaction would still be pending and `findFragmentById`
        // would hand back the old screen.
        ShadowLooper.idleMainLooper()
        return supportFragmentManager.findFragmentById(R.id.fragment_container)!!
    }

    /**
     * A PackageInfo carrying only the migration package name is enough for the shadow package
     * manager to list that app as installed.
     */
    private fun installNewApp() = shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = newApp })

    @Test
    fun nextPicksTheStepByDeeplinkCompletionAndInstallState() {
        // Each call opens a fresh INVITE activity, so the step reflects the state at that moment
        // rather than earlier clicks.
        val next = { open(MigrationPhase.INVITE).click(R.id.migration_button).getMigrationStep() }
        // Expected trace: no deep link gives DEMO_INSTALL. A stored deep link with the app absent
        // gives INSTALL. Once installed, it gives AUTHENTICATE, and once the login migration is
        // flagged, DELETE.
        assertEquals(MigrationStep.DEMO_INSTALL, next())
        prefs.setDeepLink("rebranded://login?token=t1")
        assertEquals(MigrationStep.INSTALL, next())
        installNewApp()
        assertEquals(MigrationStep.AUTHENTICATE, next())
        prefs.setLoginMigration(true)
        assertEquals(MigrationStep.DELETE, next())
    }

    @Test
    fun skipIsOfferedOnlyOutsideForcedWhileTheNewAppIsMissingAndGoesBack() {
        val skip = { a: RebrandingActivity -> a.findViewById<TextView>(R.id.continue_in_this_app) }
        // FORCED hides the skip link even though the new app is not installed yet.
        assertEquals(View.INVISIBLE, skip(open(MigrationPhase.FORCED)).visibility)
        val invite = open(MigrationPhase.INVITE)
        assertTrue(skip(invite).isShown && skip(invite).isEnabled)
        invite.click(R.id.continue_in_this_app)
        // Skipping ends the activity instead of moving to another screen.
        assertTrue(invite.isFinishing)
        installNewApp()
        // Once the new app is installed, INVITE hides the skip link too.
        assertEquals(View.INVISIBLE, skip(open(MigrationPhase.INVITE)).visibility)
    }

    @Test
    fun theStepsChainToTheEndWhichLaunchesTheDeeplinkAndResetsTheStartTime() {
        prefs.setDeepLink("rebranded://login?token=t1")
        // The timestamp is set to now so that the -1 checked at the end can only come from the
        // final step resetting it.
        prefs.setRebrandingInviteTimestamp(getNow())
        val activity = open(MigrationPhase.INVITE)
        assertEquals(MigrationStep.INSTALL, activity.click(R.id.migration_button).getMigrationStep())
        installNewApp()
        val authenticate = activity.click(R.id.migration_button).requireView()
        assertEquals("sg.ui.migrate.info.auth", authenticate.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(View.VISIBLE, authenticate.findViewById<View>(R.id.double_image_container).visibility)
        val delete = activity.click(R.id.migration_button).requireView()
        assertEquals("sg.ui.migrate.action.open", delete.findViewById<TextView>(R.id.migration_button).text.toString())
        assertEquals(View.VISIBLE, delete.findViewById<View>(R.id.migration_icon).visibility)
        // Back leaves DELETE for the screen before it, and the next press leads to DELETE again.
        activity.click(R.id.back_button)
        assertEquals(MigrationStep.DELETE, activity.click(R.id.migration_button).getMigrationStep())
        // Clears the launches queued by earlier steps, so `nextStartedActivity` below reads only
        // the final click's launch.
        shadowOf(activity).clearNextStartedActivities()

        activity.click(R.id.migration_button)
        val launched = shadowOf(activity).nextStartedActivity
        // The launch carries the stored deep link as its data and targets the new app's package.
        assertEquals(Uri.parse("rebranded://login?token=t1") to newApp, launched.data to launched.`package`)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading).visibility)
        assertEquals(-1L, prefs.getRebrandingInviteTimestamp())
    }
}
