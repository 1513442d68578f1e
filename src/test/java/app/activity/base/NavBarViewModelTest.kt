package app.activity.base

import android.app.AlertDialog
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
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

/** The main screen's presenter as TVApiMainActivity gets it from MainControllerFactory, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NavBarViewModelTest {

    private val component get() = ExApplication.appComponent()
    private val backend get() = component.tvApi as FakeTvBackend

    private fun launch() = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()

    /** Idles the main looper until done, for work that runs on Dispatchers.IO. */
    private fun idleUntil(done: () -> Boolean) {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    @Test
    fun navBarGoesFromLoadingToPopulatedWithTheBackendsProfile() {
        val profile = DeviceProfile("tv-1", "Living room")
        backend.deviceProfile = profile
        component.appPreferences.setAreMembersEnabled(true)
        val controller = Robolectric.buildActivity(TVApiMainActivity::class.java).create()
        val states = mutableListOf<ViewState<NavBarState>>()
        controller.get().presenter.navBarState.observeForever { states += it }
        controller.start().resume()
        idleUntil { states.lastOrNull() is ViewState.Populated }
        assertTrue(states.first() is ViewState.Loading)
        assertEquals(ViewState.Populated(NavBarState(profile, true)), states.last())
        // The progress dialog shown on create is gone once the state is known.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun eachDeleteTypeRemovesFromTheBackendAndCompletes() {
        val presenter = launch().presenter
        val stores = mapOf(
            DeletableType.REMINDERS to backend.reminders, DeletableType.FAVORITES to backend.favourites,
            DeletableType.BOOKMARK to backend.bookmarks.keys, DeletableType.MARKERS to backend.markers,
            DeletableType.RECORDINGS to backend.recordings, DeletableType.SCHEDULED_SERIES to backend.recordings
        )
        val fill = { id: String -> listOf(backend.reminders, backend.favourites, backend.markers, backend.recordings).forEach { it += id }; backend.bookmarks[id] = 0L }
        fill("kept")
        DeletableType.values().forEach { type ->
            fill("gone-$type")
            var completed = false
            presenter.deleteAssets(listOf(ShortAsset("gone-$type")), type) { completed = true }
            idleUntil { completed }
            assertEquals(type.name, setOf("kept"), stores.getValue(type).filter { it == "kept" || it == "gone-$type" }.toSet())
        }
    }

    @Test
    fun recordingsDeleteGoesPastARefusedOneAndCompletes() {
        val presenter = launch().presenter
        backend.recordings += listOf("p1", "p3", "kept")
        var completed = false
        presenter.deleteAssets(listOf("p1", "p2", "p3").map { ShortAsset(it) }, DeletableType.RECORDINGS) { completed = true }
        idleUntil { completed }
        assertEquals(listOf("kept"), backend.recordings.filter { it in setOf("p1", "p3", "kept") })
    }

    @Test
    fun rootWarningStoresTheFlagAndBlocksOnlyARootedDeviceWhenBlockingIsOn() {
        val prefs = component.appPreferences
        component.translator.setTranslations(mapOf("sg.ui.error.device.rooted" to "Device rooted (%s)"))
        val activity = launch()
        val check = { rooted: Boolean, block: Boolean ->
            ShadowBuild.setTags(if (rooted) "test-keys" else "release-keys")
            prefs.preferences.edit().putBoolean("kIsRootBlockEnabled", block).commit()
            prefs.setDeviceRooted(!rooted)
            activity.presenter.showRootWarning(activity)
            idleUntil { prefs.isDeviceRootedValue() == rooted }
        }
        check(false, true)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        check(true, true)
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null && backend.messages.isNotEmpty() }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Device rooted (016)", shadowOf(dialog as AlertDialog).message)
        assertEquals("016", backend.messages.single().query)

        // With blocking off a rooted device is only flagged.
        check(true, false)
        ShadowLooper.idleMainLooper()
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(1, backend.messages.size)
    }

    @Test
    fun firstRunIsShownOnce() {
        val presenter = launch().presenter
        assertEquals(listOf(true, false), listOf(presenter.markFirstRunShown(), presenter.markFirstRunShown()))
    }
}
