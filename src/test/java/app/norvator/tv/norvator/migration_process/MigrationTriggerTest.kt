/*
 * provisionEmits sets the fake backend's provision and clears rebrandingEventFlow. It then
 * requests a provision and returns what the flow holds, so null means that request emitted no
 * phase. The tests cover these cases: an invite is emitted once per window, kept through the
 * invite timestamp and the rebrand delay; a forced phase is emitted regardless; disabled or
 * unknown phases emit nothing; an invite is emitted when the migration app is installed; and the
 * main screen opens RebrandingActivity once.
 */
package app.norvator.tv.norvator.migration_process

import android.content.pm.PackageInfo
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The trigger as the app joins it: the provision's system properties reach it, its phase goes to RebrandingEventFlow. */
@RunWith(RobolectricTestRunner::class)
class MigrationTriggerTest {

    private val component = ExApplication.appComponent()
    private val prefs = component.appPreferences

    private fun provisionEmits(phase: String, enabled: Boolean = true): MigrationPhase? {
        (component.tvApi as FakeTvBackend).provision = TvApiProvision(systemProperties = SystemPropertiesParams(enabled, phase))
        // Cleared so a value left by an earlier call is not taken for a new emit.
        component.rebrandingEventFlow.value = null
        runBlocking { component.sessionProvisionProvider.requestProvision() }
        return component.rebrandingEventFlow.value
    }

    @Test
    fun inviteIsEmittedOncePerWindowWhichRestartsOnEmit() {
        assertEquals(MigrationPhase.INVITE, provisionEmits("invite"))
        // The emit stores the window's start, which must fall within the last minute.
        val start = prefs.getRebrandingInviteTimestamp()
        assertTrue(getNow() - start < 60_000)
        // A second invite inside the same window emits nothing.
        assertNull(provisionEmits("invite"))

        // Worked case: moving the start back 20 hours puts it past the default window, so the
        // invite is emitted again.
        prefs.setRebrandingInviteTimestamp(start - TimeUnit.HOURS.toMillis(20))
        assertEquals(MigrationPhase.INVITE, provisionEmits("invite"))
        // With a 1000 ms delay, a start 2000 ms ago is past the window too, so a shorter delay
        // lets the invite through sooner.
        prefs.setRebrandDelay(1_000)
        prefs.setRebrandingInviteTimestamp(getNow() - 2_000)
        assertEquals(MigrationPhase.INVITE, provisionEmits("invite"))
    }

    @Test
    fun forcedAndInviteWithTheNewAppInstalledIgnoreTheWindowAndDisabledEmitsNothing() {
        // A fresh start would hold back an invite, yet forced is still emitted.
        prefs.setRebrandingInviteTimestamp(getNow())
        assertEquals(MigrationPhase.FORCED, provisionEmits("forced"))
        assertNull(provisionEmits("forced", enabled = false))
        assertNull(provisionEmits("unknown"))

        // Installing the migration app's package makes the invite emit despite the fresh start set
        // above.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = component.flavorConstants.getMigrationAppPackage() })
        assertEquals(MigrationPhase.INVITE, provisionEmits("invite"))
    }

    @Test
    fun mainScreenOpensRebrandingOnceForAnEmittedPhase() {
        // Set before the main screen is built, so the screen sees it on creation.
        component.rebrandingEventFlow.value = MigrationPhase.FORCED
        val main = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(RebrandingActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        // A recreated main screen does not open it again.
        main.recreate()
        ShadowLooper.idleMainLooper()
        // The first intent was already taken above, so null here means the recreate started
        // nothing more.
        assertTrue(main.isDestroyed)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
