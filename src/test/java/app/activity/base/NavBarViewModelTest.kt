/*
 * End-to-end tests of the main screen's nav bar and presenter under Robolectric. The app
 * component's tvApi is cast to FakeTvBackend so that tests can seed backend stores and read them
 * back. Most tests log in through launch, which fetches a token before the activity is built. They
 * then wait with idleUntil, because the presenter finishes its work off the main thread and posts
 * results back. Entries are looked up by their untranslated label keys, so renaming a key breaks
 * these lookups.
 */
package app.activity.base

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import api.FakeTvBackend
import app.di.ViewIds
import app.mobiledata.MobileDataUsageFragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import device.DeviceInfoProvider
import members.SettingsMembersFragment
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The main screen and its presenter as TVApiMainActivity gets it from MainControllerFactory, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NavBarViewModelTest {

    /**
     * These are getters rather than stored values, so each access reads ExApplication's current
     * component.
     */
    private val component get() = ExApplication.appComponent()
    /**
     * The cast fails unless the test application wires FakeTvBackend in as tvApi.
     */
    private val backend get() = component.tvApi as FakeTvBackend

    private fun launch(): TVApiMainActivity {
        // Logged in, the device has its profile on the backend.
        component.sessionHandler.fetchValidToken()
        // setup runs create, start and resume, so the presenter has already begun loading when
        // this returns.
        return Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
    }

    /** The nav bar's entries once drawn, by their labels (no translations are loaded, so each label is its key). */
    private fun TVApiMainActivity.entries(): Map<String, View> {
        val navBar = findViewById<ViewGroup>(R.id.nav_bar)
        // The bar fills asynchronously; waiting for its first child avoids returning an empty map.
        idleUntil { navBar.childCount > 0 }
        // associateBy keeps only the last view when two labels are equal, so duplicate labels
        // would collapse into one entry.
        return navBar.children.associateBy { (it as TextView).text.toString() }
    }

    /** Idles the main looper until done, for work that runs on Dispatchers.IO. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 500 rounds with a 10 ms sleep each, so roughly five seconds plus looper time
        // before the test fails.
        repeat(500) {
            // Idling before each check lets the main-thread callbacks posted by background work
            // run first.
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun navBarGoesFromLoadingToPopulatedWithTheProfileTheDeviceGotAtLogin() {
        // The activity is built step by step instead of through launch, so navBarState can be
        // observed before start and the Loading state is recorded.
        component.sessionHandler.fetchValidToken()
        val device = DeviceInfoProvider(component.application).deviceInfo()
        // The expected profile id is the device serial when one is known, otherwise the stored
        // user login; its name is the device's pretty name.
        val profile = DeviceProfile(device.deviceSerial ?: component.appPreferences.getUserLogin()!!, device.devicePrettyName)
        component.appPreferences.setAreMembersEnabled(true)
        val controller = Robolectric.buildActivity(TVApiMainActivity::class.java).create()
        val states = mutableListOf<ViewState<NavBarState>>()
        // observeForever is attached after create but before start and resume, so the first
        // recorded state is Loading.
        controller.get().presenter.navBarState.observeForever { states += it }
        controller.start().resume()
        idleUntil { states.lastOrNull() is ViewState.Populated }
        assertTrue(states.first() is ViewState.Loading)
        // The true flag in the expected state matches members being enabled above.
        assertEquals(ViewState.Populated(NavBarState(profile, true)), states.last())
        // The progress dialog shown on create is gone once the state is known.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun eachEntryOpensItsScreenFromTheMainScreenTheLauncherReaches() {
        // With an SSO token stored, the splash screen starts the next activity; that intent is
        // reused to build the main screen, so the start follows the launcher's path.
        component.appPreferences.setSsoToken("sso-1")
        component.appPreferences.setAreMembersEnabled(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // also stores the started intent in next while the lambda tests it for null.
        idleUntil { shadowOf(splash).nextStartedActivity?.also { next = it } != null }
        val main = Robolectric.buildActivity(TVApiMainActivity::class.java, next).setup().get()
        val entries = main.entries()
        val page = { main.supportFragmentManager.findFragmentById(R.id.fragment_container) }
        // Idles first so that fragment transactions and visibility changes have been applied
        // before isShown is read.
        val navBarShown = { ShadowLooper.idleMainLooper(); main.findViewById<View>(R.id.nav_bar).isShown }

        entries.getValue("sg.ui.member.manage").performClick()
        val members = shadowOf(main).nextStartedActivity
        // The members entry starts MembersActivity by its component, with no action set.
        assertEquals(MembersActivity::class.java.name, members.component?.className)
        assertNull(members.action)

        entries.getValue("sg.ui.settings.members").performClick()
        // Opening a settings page hides the bar; the toolbar's first ImageButton then pops the
        // page, leaving the container empty and the bar shown again.
        assertFalse(navBarShown())
        assertTrue(page() is SettingsMembersFragment)
        page()!!.requireView().findViewById<Toolbar>(R.id.settings_toolbar).children.first { it is ImageButton }.performClick()
        assertTrue(navBarShown())
        assertNull(page())

        entries.getValue("sg.ui.mobiledata.title").performClick()
        assertFalse(navBarShown())
        assertTrue(page() is MobileDataUsageFragment)
        // Back also pops the mobile data page and brings the bar back.
        main.onBackPressed()
        assertTrue(navBarShown())

        entries.getValue("sg.ui.action.login.qr").performClick()
        assertEquals(ScannerInformationActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        entries.getValue("sg.ui.action.scan.qr").performClick()
        // The QR login entry starts ScannerInformationActivity plainly, while the scan entry
        // starts QRScanningActivity for a result.
        assertEquals(QRScanningActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component?.className)

        // The developer page's dialog runs on the main screen, and its session switch reloads it.
        entries.getValue("sg.ui.settings.developer_details").performClick()
        ShadowLooper.idleMainLooper()
        val developer = page()!!.requireView().findViewById<View>(ViewIds.textDeveloper)
        // After five taps on the developer text, the alert dialog whose switch is used below is on
        // screen.
        repeat(5) { developer.performClick() }
        ShadowLooper.idleMainLooper()
        // Provision data is seeded before the switch is turned on, so the switch finds a provision
        // on the backend.
        backend.provision = TvApiProvision(session = SessionProperties(provisionData = "data"))
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(ViewIds.session_provision_switch).performClick()
        // The test passes only once the main activity is destroyed; that is how the reload shows
        // here.
        idleUntil { main.isDestroyed }
    }

    @Test
    fun membersEntryIsHiddenWhileMembersAreOff() {
        component.appPreferences.setAreMembersEnabled(false)
        val labels = launch().entries().keys
        // With members off, the bar holds five entries and no manage entry.
        assertEquals(5, labels.size)
        assertFalse("sg.ui.member.manage" in labels)
    }

    @Test
    fun aProfileErrorShowsInTheErrorDialog() {
        // Unlike launch, no token is fetched first, and the test expects the profile error text
        // "No device profile" in an alert dialog.
        Robolectric.buildActivity(TVApiMainActivity::class.java).setup()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("No device profile", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun eachDeleteTypeRemovesFromTheBackendAndCompletes() {
        val presenter = launch().presenter
        // Maps each DeletableType to the backend store it must remove from; RECORDINGS and
        // SCHEDULED_SERIES share the recordings store.
        val stores = mapOf(
            DeletableType.REMINDERS to backend.reminders, DeletableType.FAVORITES to backend.favourites,
            DeletableType.BOOKMARK to backend.bookmarks.keys, DeletableType.MARKERS to backend.markers,
            DeletableType.RECORDINGS to backend.recordings, DeletableType.SCHEDULED_SERIES to backend.recordings
        )
        // fill adds an id to the four collection stores and puts it into bookmarks with the value
        // 0L.
        val fill = { id: String -> listOf(backend.reminders, backend.favourites, backend.markers, backend.recordings).forEach { it += id }; backend.bookmarks[id] = 0L }
        // "kept" is never deleted, so each round also shows that deletion touched only the
        // requested asset.
        fill("kept")
        DeletableType.values().forEach { type ->
            fill("gone-$type")
            var completed = false
            presenter.deleteAssets(listOf(ShortAsset("gone-$type")), type) { completed = true }
            idleUntil { completed }
            // Filtering to kept and this round's id skips ids left over from earlier rounds in
            // stores this type does not touch; the type name labels a failure.
            assertEquals(type.name, setOf("kept"), stores.getValue(type).filter { it == "kept" || it == "gone-$type" }.toSet())
        }
    }

    @Test
    fun recordingsDeleteGoesPastARefusedOneAndCompletes() {
        val presenter = launch().presenter
        // p2 is never added, so its removal fails between p1 and p3, which must both still be
        // removed.
        backend.recordings += listOf("p1", "p3", "kept")
        var completed = false
        presenter.deleteAssets(listOf("p1", "p2", "p3").map { ShortAsset(it) }, DeletableType.RECORDINGS) { completed = true }
        idleUntil { completed }
        // Only kept is left, and completion fired despite the failed removal.
        assertEquals(listOf("kept"), backend.recordings.filter { it in setOf("p1", "p3", "kept") })
    }

    @Test
    fun rootWarningStoresTheFlagAndBlocksOnlyARootedDeviceWhenBlockingIsOn() {
        val prefs = component.appPreferences
        // The code that fills %s is expected both in the dialog text and as the query of the
        // single message sent to the backend.
        component.translator.setTranslations(mapOf("sg.ui.error.device.rooted" to "Device rooted (%s)"))
        val activity = launch()
        // check sets the build tags to test-keys when rooted and release-keys otherwise, writes
        // the blocking flag, and stores the opposite rooted flag so the wait ends only after
        // showRootWarning has stored the new value.
        val check = { rooted: Boolean, block: Boolean ->
            ShadowBuild.setTags(if (rooted) "test-keys" else "release-keys")
            prefs.preferences.edit().putBoolean("kIsRootBlockEnabled", block).commit()
            prefs.setDeviceRooted(!rooted)
            activity.presenter.showRootWarning(activity)
            idleUntil { prefs.isDeviceRootedValue() == rooted }
        }
        check(false, true)
        // Not rooted, blocking on: no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        check(true, true)
        // Rooted with blocking on: both a dialog and a backend message are expected.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null && backend.messages.isNotEmpty() }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Device rooted (016)", shadowOf(dialog as AlertDialog).message)
        assertEquals("016", backend.messages.single().query)

        // With blocking off a rooted device is only flagged.
        check(true, false)
        ShadowLooper.idleMainLooper()
        // The same dialog is still the latest and no second message was sent, so nothing new was
        // shown.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(1, backend.messages.size)
    }

    @Test
    fun firstRunIsShownOnce() {
        val presenter = launch().presenter
        // The first call returns true and records the run; the second returns false.
        assertEquals(listOf(true, false), listOf(presenter.markFirstRunShown(), presenter.markFirstRunShown()))
    }
}
