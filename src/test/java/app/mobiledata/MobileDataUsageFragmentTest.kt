/*
 * Tests the mobile data settings. MobileDataUsageViewModel.buildOptions turns the flavor's list
 * and the saved restriction into options. The fragment shows those rows, saves a tapped quality
 * and moves the check mark. The Wi-Fi-only switch saves its state and enables or disables the
 * rows, and the toolbar's up button finishes the activity. launch hosts the fragment synchronously
 * and idles the looper before the view is read.
 */
package app.mobiledata

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.di.ViewIds
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MobileDataUsageFragmentTest {
    /**
     * Getters, so each access calls appComponent() again.
     */
    private val component get() = ExApplication.appComponent()
    private val prefs get() = component.appPreferences

    private fun launch(): Pair<LifecycleObservableActivity, View> {
        val activity = Robolectric.buildActivity(LifecycleObservableActivity::class.java).setup().get()
        val fragment = MobileDataUsageFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to fragment.requireView()
    }

    /**
     * A row counts as chosen when its checked_icon child is visible; this is read from the view,
     * not from the preferences.
     */
    private fun View.checked(rowId: Int) = findViewById<View>(rowId).findViewById<View>(R.id.checked_icon).visibility == View.VISIBLE

    @Test
    fun optionsFollowFlavorListAndSavedValueElseBest() {
        // Saves the restriction first, then builds a fresh view model from the component's parts
        // so it reads that value. Each option is flattened to type:quality:actual.
        fun options(saved: Int): List<String> {
            prefs.setMobileDataRestriction(saved)
            return MobileDataUsageViewModel(component.flavorConstants, prefs, component.translator).buildOptions()
                .map { "${it.type}:${it.quality}:${it.actual}" }
        }
        // Saved 1 matches LOW's quality, so only LOW is marked actual.
        assertEquals(listOf("LOW:1:true", "AVERAGE:2:false", "BETTER:3:false", "BEST:4:false"), options(1))
        // Saved 9 matches no quality, so the last option, BEST, is marked actual.
        assertEquals(listOf("LOW:1:false", "AVERAGE:2:false", "BETTER:3:false", "BEST:4:true"), options(9))
    }

    @Test
    fun rowsShowTranslatedOptionsAndTapSavesAndMovesCheck() {
        component.translator.setTranslations(mapOf(
            "sg.ui.mobiledata.title" to "Mobile data", "sg.ui.mobiledata.low" to "Low", "sg.ui.mobiledata.low.desc" to "Saves data"))
        // Saved as 2 before launch, so the AVERAGE row should start checked.
        prefs.setMobileDataRestriction(2)
        val (activity, view) = launch()
        val low = view.findViewById<View>(ViewIds.llLowQuality)
        assertEquals("Low", low.findViewById<TextView>(R.id.title).text)
        assertEquals("Saves data", low.findViewById<TextView>(R.id.desc).text)
        listOf(ViewIds.llLowQuality, ViewIds.llAverageQuality, ViewIds.llBetterQuality, ViewIds.llBestQuality)
            .forEach { assertEquals(View.VISIBLE, view.findViewById<View>(it).visibility) }
        // Rows in order low, average, better, best; only the saved AVERAGE is checked.
        assertEquals(listOf(false, true, false, false), listOf(ViewIds.llLowQuality, ViewIds.llAverageQuality, ViewIds.llBetterQuality, ViewIds.llBestQuality).map { view.checked(it) })

        // Tapping BEST saves 4 and moves the check mark on the same view, without relaunching.
        view.findViewById<View>(ViewIds.llBestQuality).performClick()
        assertEquals(4, prefs.getMobileDataRestriction())
        assertTrue(view.checked(ViewIds.llBestQuality))
        assertFalse(view.checked(ViewIds.llAverageQuality))

        val toolbar = view.findViewById<TopComponentToolbar>(R.id.toolbar)
        assertEquals("Mobile data", toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun wifiOnlySwitchShowsSavesAndBlocksRows() {
        // Set before launch so the switch starts checked and the rows start blocked.
        prefs.setBlockStreamViaCellular(true)
        val (_, view) = launch()
        val switch = view.findViewById<View>(ViewIds.wifiOnlyItem).findViewById<SwitchCompat>(R.id.control_switch)
        val rows = view.findViewById<View>(ViewIds.mobileDataToggle)
        assertTrue(switch.isChecked)
        assertFalse(view.findViewById<View>(ViewIds.llLowQuality).isEnabled)
        // Blocked rows are disabled and their container is drawn at half alpha. Tapping the switch
        // saves false and restores both.
        assertEquals(0.5f, rows.alpha)

        switch.performClick()
        assertFalse(prefs.isBlockStreamViaCellular())
        assertTrue(view.findViewById<View>(ViewIds.llLowQuality).isEnabled)
        assertEquals(1.0f, rows.alpha)
    }
}
