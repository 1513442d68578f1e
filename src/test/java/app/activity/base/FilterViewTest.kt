/*
 * Robolectric tests for FilterView, driven only through its public calls on a bare
 * AppCompatActivity. setUp loads a two-entry translation map before the view is built, so a label
 * whose key has a translation shows it, and any other label keeps its own title. Each test reads
 * the drawn rows back from the filter container through items and shown, which turn them into
 * label strings with a trailing * on the bold row. In the first test observeRemovedRows is wired
 * up and fed before showFilters, so the removed rows are already known when the list is drawn.
 */
package app.activity.base

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import nl.streamgroup.skylinksk.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FilterViewTest {

    /**
     * Both lateinit fields are set again in setUp, so no view state carries over from one test to
     * the next.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var view: FilterView
    /**
     * movies has the key filter.movies, which the translator maps to "Movies"; series has no
     * translation, so it shows its own title "Series".
     */
    private val movies = FilterComponent("filter.movies", "Films")
    private val series = FilterComponent("filter.series", "Series")

    @Before
    fun setUp() {
        // Translations are set before the view exists so labels are resolved on the first draw;
        // nav.home is only used by the navigation test.
        ExApplication.appComponent().translator.setTranslations(mapOf("filter.movies" to "Movies", "nav.home" to "Home"))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        view = FilterView(activity).also { activity.setContentView(it) }
    }

    /**
     * The cast assumes every child of the container is a TextView and throws otherwise.
     */
    private fun items(): List<TextView> = view.findViewById<LinearLayout>(R.id.library_filter_container).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as TextView }
    }

    /** Each item's text, with a * on the highlighted one. */
    private fun shown() = items().map { it.text.toString() + if (it.typeface === Typeface.DEFAULT_BOLD) "*" else "" }

    @Test
    fun filtersShowTranslatedWithoutRemovedRowsAndTheCurrentHighlighted() {
        // A freshly built FilterView starts hidden.
        assertEquals(View.GONE, view.visibility)
        val removed = MutableLiveData<CollectionRow>()
        view.observeRemovedRows(removed, activity)
        removed.value = CollectionRow("Kids")
        removed.value = CollectionRow("news")

        // Of four filters, the keyless one titled Kids and the one keyed news are dropped,
        // matching the two removed rows; series is passed as current.
        view.showFilters(series, listOf(movies, series, FilterComponent(null, "Kids"), FilterComponent("news", "News"))) {}

        assertEquals(View.VISIBLE, view.visibility)
        // Two rows remain: movies shows its translation, and series, the current one, is the only
        // bold row.
        assertEquals(listOf("Movies", "Series*"), shown())
    }

    @Test
    fun tappingAnotherFilterCallsBackAndHidesTheCurrentOneOnlyHides() {
        val picked = mutableListOf<FilterComponent>()
        view.showFilters(series, listOf(movies, series)) { picked += it }
        // Index 1 is series, the current filter: tapping it hides and clears the view but never
        // calls back.
        items()[1].performClick()
        assertEquals(emptyList<FilterComponent>(), picked)
        assertEquals(View.GONE, view.visibility)
        assertEquals(emptyList<String>(), shown())

        view.showFilters(series, listOf(movies, series)) { picked += it }
        // Tapping a filter other than the current one passes it to the callback and also hides and
        // clears the view.
        items()[0].performClick()
        assertEquals(listOf(movies), picked)
        assertEquals(View.GONE, view.visibility)
        assertEquals(emptyList<String>(), shown())
    }

    @Test
    fun navigationTapsAlwaysCallBackAndCloseHidesAndClears() {
        // home has a translated key and shows "Home"; tv has a null key and shows its title "TV".
        val home = NavigationComponent("nav.home", "Start", "home")
        val tv = NavigationComponent(null, "TV", "tv")
        val picked = mutableListOf<NavigationComponent>()
        view.showNavigation(tv, listOf(home, tv)) { picked += it }
        assertEquals(listOf("Home", "TV*"), shown())
        // Unlike filters, tapping the current navigation entry still calls back.
        items()[1].performClick()
        assertEquals(listOf(tv), picked)
        assertEquals(View.GONE, view.visibility)

        view.showNavigation(tv, listOf(home, tv)) { picked += it }
        // The close button hides and clears the list without calling back, so picked still holds
        // only the earlier tv.
        view.findViewById<ImageView>(R.id.filterCloseButton).performClick()
        assertEquals(View.GONE, view.visibility)
        assertEquals(emptyList<String>(), shown())
        assertEquals(listOf(tv), picked)
    }
}
