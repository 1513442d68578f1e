/*
 * Drives MembersActivity under Robolectric with members put straight into the app component's
 * FakeTvBackend. It covers picking a member, editing and adding one, the start-up switch stored in
 * app preferences, and the layout swap on a display mode change. The intent action picks the mode:
 * ACTION_CHOOSE_MEMBER_FORCED chooses, and no action manages, where the grid ends with an unnamed
 * add tile.
 */
package members

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MembersListFragmentTest {

    private val backend get() = ExApplication.appComponent().tvApi as FakeTvBackend
    private val prefs get() = ExApplication.appComponent().appPreferences

    private fun open(action: String?, vararg members: Member): MembersActivity {
        // The members are filled in before setup(), which takes the activity through onCreate to
        // onResume, so they are present when it first reads the backend.
        members.forEach { backend.members[it.id] = it }
        return Robolectric.buildActivity(MembersActivity::class.java, Intent().setAction(action)).setup().get()
    }

    /** The names the grid shows once it holds count items (the backend is read off the main thread). */
    private fun Activity.gridNames(count: Int): List<String> {
        // It makes up to 300 tries with 10 ms sleeps, about three seconds, before giving up; the
        // main looper is idled on each try so posted list updates get laid out.
        repeat(300) {
            ShadowLooper.idleMainLooper()
            val grid = findViewById<RecyclerView?>(R.id.rv_members)
            // Only an exact count matches, so a grid still showing the old rows keeps the loop
            // waiting.
            if (grid != null && grid.childCount == count) {
                return (0 until count).map { grid.getChildAt(it).findViewById<TextView>(R.id.member_name).text.toString() }
            }
            Thread.sleep(10)
        }
        throw AssertionError("the grid never showed $count items")
    }

    private fun Activity.grid() = findViewById<RecyclerView>(R.id.rv_members)

    @Test
    fun pickerShowsTheBackendsMembersAndReturnsThePickedId() {
        val activity = open(MembersActivity.ACTION_CHOOSE_MEMBER_FORCED, Member("m1", "Anna"), Member("m2", "Ben"))

        assertEquals(listOf("Anna", "Ben"), activity.gridNames(2))
        val layout = activity.grid().layoutManager as GridLayoutManager
        // With two members, the first tile spans 3 columns and the second spans 1.
        assertEquals(listOf(3, 1), listOf(layout.spanSizeLookup.getSpanSize(0), layout.spanSizeLookup.getSpanSize(1)))
        activity.grid().getChildAt(1).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("m2", shadowOf(activity).resultIntent.getStringExtra(ConfigurationHolder.EXTRA_MEMBER_ID))
    }

    private fun Activity.edit(item: Int, name: String) {
        // This opens the editor for that tile; idling the looper lets the editor's views appear
        // before the name is typed.
        grid().getChildAt(item).performClick()
        ShadowLooper.idleMainLooper()
        findViewById<EditText>(R.id.member_name_input).setText(name)
        findViewById<Button>(R.id.member_save).performClick()
    }

    @Test
    fun editorSavesTheMemberOrANewOneToTheBackendAndBackShowsTheList() {
        val activity = open(null, Member("m1", "Anna"))
        // Managing: the members, then the "add" tile.
        assertEquals(listOf("Anna", ""), activity.gridNames(2))

        activity.edit(0, "Anne")
        assertEquals(listOf("Anne", ""), activity.gridNames(2))
        // Editing kept the id m1 and replaced the name, so the backend holds one member, not two.
        assertEquals(listOf(Member("m1", "Anne")), backend.members.values.toList())

        activity.edit(1, "Cleo")
        // Clicking the add tile at index 1 saved a new member, which now sits before the add tile.
        assertEquals(listOf("Anne", "Cleo", ""), activity.gridNames(3))
        // The backend's members map keeps insertion order, so the names compare in the order they
        // were saved.
        assertEquals(listOf("Anne", "Cleo"), backend.members.values.map { it.name })
    }

    @Test
    fun listAndSettingsSwitchesShowAndStoreMembersAtEachStart() {
        val activity = open(MembersActivity.ACTION_CHOOSE_MEMBER_FORCED)
        // The stored value is read first, so the test passes whichever default the preferences
        // start with; each click flips it.
        val initial = prefs.getDisplayMembersScreenAtEachStart()
        activity.findViewById<SwitchCompat>(R.id.lsmb_switcher).apply {
            assertEquals(initial, isChecked)
            performClick()
        }
        assertEquals(!initial, prefs.getDisplayMembersScreenAtEachStart())

        // commitNow swaps in the settings fragment synchronously, so its switch can be found on
        // the next line, and it must show the value the list switch stored.
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, SettingsMembersFragment()).commitNow()
        activity.findViewById<SwitchCompat>(R.id.settings_members_switcher).apply {
            assertEquals(!initial, isChecked)
            performClick()
        }
        assertEquals(initial, prefs.getDisplayMembersScreenAtEachStart())
    }

    @Test
    fun aModeChangeSwapsTheToolbarForTheLogoHeader() {
        val activity = open(null, Member("m1", "Anna"))
        activity.gridNames(2)
        // This gets the activity-scoped view model and switches to choose mode; idling the looper
        // for one second lets the change reach the views.
        ViewModelProvider(activity)[MembersViewModel::class.java].setDisplayMode(MembersViewModel.DISPLAY_CHOOSE)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.logo_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.toolbar).visibility)
    }
}
