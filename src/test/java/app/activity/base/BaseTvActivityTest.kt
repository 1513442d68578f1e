/*
 * Robolectric tests of the main activity against the fake backend from the app component. The
 * first test stores member m1, adds m2 to the fake backend, and expects the forced member picker
 * to launch; picking its first row must return OK and store m2. The second test shows that only
 * RESULT_OK for request code 1 cancels the web request scope's pending job and yields a new NavBar
 * view model.
 */
package app.activity.base

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import nl.streamgroup.skylinksk.R
import androidx.lifecycle.ViewModelProvider
import app.shared.ViewModelFactoryProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class BaseTvActivityTest {

    /** Idles the main looper until value gives non-null; the backend is read off the main thread. */
    private fun <T> await(value: () -> T?): T {
        // The loop allows up to 300 rounds with a 10 ms sleep between them, about three seconds in
        // all, before it fails; each sleep lets off-thread work finish before the looper is idled
        // again.
        repeat(300) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun removedMemberLaunchesThePickerAndThePickedOneReplacesIt() {
        val component = ExApplication.appComponent()
        (component.tvApi as FakeTvBackend).members["m2"] = Member("m2", "Ben")
        component.appPreferences.setMemberId("m1")

        val main = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        // The launch follows a backend read made off the main thread, so it is polled for rather
        // than read once.
        val launched = await { shadowOf(main).nextStartedActivityForResult }
        assertEquals(MembersActivity::class.java.name, launched.intent.component?.className)
        assertEquals(MembersActivity.ACTION_CHOOSE_MEMBER_FORCED, launched.intent.action)

        val picker = Robolectric.buildActivity(MembersActivity::class.java, launched.intent).setup().get()
        await { picker.findViewById<RecyclerView>(R.id.rv_members).getChildAt(0) }.performClick()
        // Hands the picker's result code and intent to main as the answer to the launch it made.
        shadowOf(main).receiveResult(launched.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ShadowLooper.idleMainLooper()

        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("m2", component.appPreferences.getMemberId())
    }

    @Test
    fun requestCodeOneRecreatesOnlyOnOk() {
        val main = Robolectric.buildActivity(TVApiMainActivity::class.java).setup().get()
        val presenter = main.presenter
        // A long-running job in the web request scope; its state shows whether that scope was
        // cancelled.
        val pending: Job = main.webRequest.scope.launch { delay(60_000) }
        fun answer(resultCode: Int) {
            val request = Intent(Intent.ACTION_VIEW)
            main.startActivityForResult(request, 1)
            shadowOf(main).receiveResult(request, resultCode, null)
            ShadowLooper.idleMainLooper()
        }

        answer(Activity.RESULT_CANCELED)
        assertTrue(pending.isActive)
        // Asking the activity's store again returns the same instance, so the view model was kept
        // after the cancelled result.
        assertSame(presenter, ViewModelProvider(main, ViewModelFactoryProvider.factory).get(NavBarViewModel::class.java))

        answer(Activity.RESULT_OK)
        assertTrue(pending.isCancelled)
        assertNotSame(presenter, ViewModelProvider(main, ViewModelFactoryProvider.factory).get(NavBarViewModel::class.java))
    }
}
