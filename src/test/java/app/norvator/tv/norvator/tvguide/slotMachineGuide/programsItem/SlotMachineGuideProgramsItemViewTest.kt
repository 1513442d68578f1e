/*
 * Checks that SlotMachineGuideProgramsItemView rows load and show a day's programmes, and that
 * they keep in step while scrolling. `bindRows` seeds FakeTvBackend with channels and hourly
 * programmes. It binds every row to one shared EventSubject and GuideViewModel, so rows hear each
 * other's scroll events through that subject. Loading happens off the main thread, so `settle`
 * pumps the main looper with real sleeps until a condition holds. The tests cover the spinner,
 * cache use, the empty-day box and its watch button, scroll following, and refreshing on resume
 * after reattachment.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.Program
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import assets.AssetsItemSizeFinder
import events.EventSubject
import guide.GuideViewModel
import guide.ScrollTimestampEvent
import kotlinx.android.synthetic.main.slot_machine_guide_programs_item_view.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.PlaybackLauncher
import programlist.ProgramsAdapter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SlotMachineGuideProgramsItemViewTest {

    /**
     * A getter, so it re-reads the component on every access. The cast exposes `addAsset` and
     * `addProgram` for seeding.
     */
    private val backend get() = ExApplication.appComponent().tvApi as FakeTvBackend
    /**
     * The guide's day range around a fixed instant; every seeded programme is placed from
     * `day.start`.
     */
    private val day = TimeRange.tvGuideRange(1_700_000_000_000L)
    /**
     * One hour in milliseconds, so `day.start + 5 * hour` is five hours into the day.
     */
    private val hour = 3_600_000L
    /**
     * Lazy so the activity is built only on first use. The controller is kept so a test can pause
     * and resume it.
     */
    private val controller by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup() }
    private val activity by lazy { controller.get() }
    /**
     * One subject shared by all rows bound in a test; rows publish and receive scroll events
     * through it.
     */
    private val subject = EventSubject<ScrollTimestampEvent>()
    /**
     * The same y, 200 px, is given to the view model and used by `underTimeline` to pick the child
     * at the timeline.
     */
    private val timelineY = 200

    /** Channels numbered 1.. in the backend, each with programmes each hour of the day unless empty, shown side by side. */
    private fun bindRows(count: Int, timestamp: Long, empty: Boolean = false, cached: List<Program>? = null): List<SlotMachineGuideProgramsItemView> {
        // Each call sets a new LinearLayout as content, replacing any rows from before.
        val layout = LinearLayout(activity)
        activity.setContentView(layout)
        val viewModel = GuideViewModel().apply { setTimelineY(timelineY) }
        return (1..count).map { number ->
            val channel = ShortChannel("ch$number", logicalChannelNumber = number).also { backend.addAsset(it) }
            // Programme `it` spans from `it` hours to `it + 1` hours after `day.start`. For
            // example, with it = 5 on channel 1 it runs 5h–6h with id "p1-5".
            if (!empty) (0 until 24).forEach { backend.addProgram(channel.id, day.start + it * hour, day.start + (it + 1) * hour, ShortAsset("p$number-$it", "Show $it")) }
            // The cached list is stored under the day key before bind, so bind finds it already
            // present.
            val model = BouquetChannelModel(channel).apply { cached?.let { programs[day] = it } }
            SlotMachineGuideProgramsItemView(activity).also {
                // Zero width with weight 1 splits the width equally between rows.
                layout.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
                it.bind(model, day.start, subject, timestamp, viewModel, AssetsItemSizeFinder(activity))
            }
        }
    }

    /** Runs the main looper (2 s of its clock at least) until done holds; loads run on Dispatchers.IO, so it waits up to 10 s. */
    private fun settle(done: () -> Boolean = { true }) {
        // Each round advances the looper clock 50 ms. `done` is first checked in round 41, after
        // 2050 ms of looper time.
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (it >= 40 && done()) return
            // `idleFor` only moves the looper's clock. This real sleep is what gives the
            // background load wall-clock time to finish.
            Thread.sleep(5)
        }
        // Reached only when `done` never held in 2000 rounds.
        fail("timed out")
    }

    private val SlotMachineGuideProgramsItemView.programs get() = (programsRecyclerView.adapter as ProgramsAdapter).currentList

    /** The position of the programme under the timeline. */
    private val SlotMachineGuideProgramsItemView.underTimeline
        get() = programsRecyclerView.let { it.getChildAdapterPosition(it.findChildViewUnder(0f, timelineY.toFloat())!!) }

    @Test
    fun bindLoadsTheDayFromTheBackendAndPutsTheTimestampUnderTheTimeline() {
        // 5.5 hours into the day falls in the 5h–6h programme, so index 5 must end up under the
        // timeline.
        val row = bindRows(1, day.start + 5 * hour + hour / 2).single()
        // Checked right after bind, before the load completes.
        assertEquals(View.VISIBLE, row.progressBar.visibility)
        settle { row.progressBar.visibility == View.GONE && row.programs.size == 24 }
        assertEquals(View.GONE, row.progressBar.visibility)
        assertEquals(24, row.programs.size)
        assertEquals(5, row.underTimeline)
        assertEquals(View.GONE, row.noProgramsBox.visibility)
    }

    @Test
    fun bindShowsCachedProgrammesWithoutARequest() {
        val cached = listOf(Program(day.start, day.start + hour, ShortAsset("c", "Cached")))
        // One millisecond into the day falls inside the single cached programme.
        val row = bindRows(1, day.start + 1, cached = cached).single()
        // With programmes already cached for the day, no spinner is shown.
        assertTrue(row.progressBar.visibility != View.VISIBLE)
        settle { row.programs == cached }
        assertEquals(cached, row.programs)
    }

    @Test
    fun emptyDayShowsTheTranslatedBoxAndWatchPlaysTheChannel() {
        // Translations are set before binding, so the empty box's text and button label come from
        // them.
        ExApplication.appComponent().translator.setTranslations(mapOf("sg.ui.epg.no_prog_info" to "No programmes", "sg.ui.action.watch" to "Watch"))
        val row = bindRows(1, day.start + 1, empty = true).single()
        settle { row.noProgramsBox.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, row.noProgramsBox.visibility)
        assertEquals("No programmes", row.noProgramTv.text.toString())
        assertEquals("Watch", row.watchButton.text.toString())
        row.watchButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlaybackLauncher.playbackAction(activity), started.action)
        // Watch starts the playback action with the bound channel's id, "ch1".
        assertEquals("ch1", started.getStringExtra(PlaybackLauncher.EXTRA_ASSET_ID))
    }

    @Test
    fun anotherRowsScrollMovesThisRowButItsOwnEventDoesNot() {
        // Half an hour in, so both rows start with index 0 under the timeline.
        val (first, second) = bindRows(2, day.start + hour / 2)
        settle { first.programs.size == 24 && second.programs.size == 24 }
        val published = mutableListOf<ScrollTimestampEvent>()
        subject.subscribe({ published += it }, {})
        // The second row is scrolled by touch, three programmes down.
        val rv = second.programsRecyclerView
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // The gap between the tops of the first two children is one item height; three of them
        // move three programmes.
        rv.scrollBy(0, 3 * rv.getChildAt(1).let { it.top - rv.getChildAt(0).top })
        settle()
        val scrolled = published.filterIsInstance<ScrollTimestampEvent.Scrolled>().last()
        // The row that was scrolled publishes its own channel number, 2.
        assertEquals(2, scrolled.channelNumber)
        assertTrue(published.any { it is ScrollTimestampEvent.Bounds })
        assertEquals(3, second.underTimeline)
        // The first row follows the published event to the same index.
        assertEquals(3, first.underTimeline)
        // An event published as the second row's own moves only the first one.
        subject.publish(ScrollTimestampEvent.Scrolled(day.start + 10 * hour + 1, 2))
        settle()
        assertEquals(10, first.underTimeline)
        assertEquals(3, second.underTimeline)
        // Unsubscribed, the first row stops following.
        first.unsubscribe()
        // Would land on index 12 if the first row still followed.
        subject.publish(ScrollTimestampEvent.Scrolled(day.start + 12 * hour + 1, 3))
        settle()
        assertEquals(10, first.underTimeline)
    }

    @Test
    fun aRowDetachedAndAttachedAgainStillRefreshesOnResume() {
        val row = bindRows(1, day.start + 1).single()
        settle { row.programs.size == 24 }
        (row.parent as ViewGroup).apply { removeView(row); addView(row) }
        settle()
        backend.addProgram("ch1", day.start, day.start + hour, ShortAsset("extra", "Extra"))
        // Pausing then resuming must reload the day, picking up the added programme for 25 in
        // total.
        controller.pause().resume()
        settle { row.programs.size == 25 }
    }
}
