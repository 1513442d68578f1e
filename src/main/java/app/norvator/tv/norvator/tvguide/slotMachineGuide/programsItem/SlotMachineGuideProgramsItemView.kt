/*
 * Shows one channel's programs as a vertical list and keeps its scroll position in step with other
 * views that share the same ScrollTimestampEvent subject. bind stores the channel, subject and
 * view model, creates a ProgramsPresenter, and has it either show cached programs or load them.
 * The presenter then calls back through the ProgramsView methods. When the user drags this list,
 * onScrolled turns the row under the timeline into a timestamp and publishes it. Subscribers with
 * a different channel number scroll to that timestamp, and this view ignores its own events.
 * unsubscribe ends the subscription, and ON_RESUME refreshes the programs while the view is
 * attached.
 */
package app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.common.ui.CenterItemLayoutManager
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import assets.AssetsItemSizeFinder
import scopes.AppScope
import scopes.launchJob
import decoration.SpaceItemDecoration
import events.EventSubject
import guide.GuideViewModel
import guide.ScrollTimestampEvent
import io.reactivex.SingleEmitter
import javax.inject.Inject
import kotlinx.android.synthetic.main.slot_machine_guide_programs_item_view.view.*
import nl.streamgroup.skylinksk.R
import playback.PlaybackLauncher
import programlist.ProgramsAdapter
import programlist.ProgramsPresenter
import programlist.ProgramsView
import scopes.scopeOf
import subscription.SubscriptionHandle
import translation.Translator

class SlotMachineGuideProgramsItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ProgramsView, LifecycleObserver {

    @Inject
    lateinit var translator: Translator
    @Inject
    lateinit var scope: AppScope

    private var adapter: ProgramsAdapter? = null
    private var viewModel: GuideViewModel? = null
    private lateinit var presenter: ProgramsPresenter
    private var channel: BouquetChannelModel? = null
    private var onDetach: SingleEmitter<Boolean>? = null
    /**
     * The two start values differ (-2 and -1), so onScrolled publishes nothing until a touch
     * copies channelNumber into scrollingChannelNumber; bind resets scrollingChannelNumber to -1
     * for the same reason.
     */
    private var channelNumber = -2
    private var scrollingChannelNumber = -1
    private var scrollTimeStampDisposable: SubscriptionHandle? = null
    private var scrollTimeStampSubject: EventSubject<ScrollTimestampEvent>? = null
    /**
     * The last timestamp this view scrolled to or reported; the adapter callback and onResume
     * reuse it.
     */
    private var viewTimestamp: Long = 0L
    private var selectedDate: Long = 0L

    init {
        ExApplication.appComponent().injectSlotMachineGuideProgramsItemView(this)
        inflate(context, R.layout.slot_machine_guide_programs_item_view, this)
        setupRecyclerView()
        // Only a LifecycleOwner context gets resume refreshes. The observer is removed on detach
        // and added again on attach.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Uses the exact program row when the adapter finds one, otherwise the closest row and that
     * row's offset. It then shifts the offset by the timeline's distance from the list's vertical
     * middle. Example: height 800 gives scrollOffset 400; with timelinePosition 300 and offset 50,
     * finalPosition = 50 + (300 - 400) = -50.
     */
    private fun scrollToTimestamp(timestamp: Long, takeDefaultHeightOfItem: Boolean = false) {
        // -1: no program position found, use the fallback position and its offset
        val programIndex = adapter?.findProgramPosition(timestamp) ?: 0
        val scrollPosition: Int
        val offset = if (programIndex == -1) {
            scrollPosition = adapter?.findClosestPosition(timestamp) ?: 0
            adapter?.getOffsetForPosition(scrollPosition) ?: 0
        } else {
            scrollPosition = programIndex
            adapter?.getProgramOffset(timestamp, takeDefaultHeightOfItem) ?: 0
        }
        programsRecyclerView.also { recyclerView ->
            val scrollOffset = recyclerView.height / 2
            // Before the first layout the height is 0, so the raw offset is used without the
            // timeline shift.
            val finalPosition = if (scrollOffset > 0) {
                offset + (timelinePosition - scrollOffset)
            } else {
                offset
            }
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Posted to the view's queue so the scroll runs after the current call, not in the
            // middle of it.
            post { layoutManager.scrollToPositionWithOffset(scrollPosition, finalPosition) }
        }
    }

    /**
     * Only Initial and Scrolled move the list, so Bounds events published on the same subject are
     * ignored. An empty adapter has no row to scroll to.
     */
    private fun applyScrollTimestamp(event: ScrollTimestampEvent) {
        if (event is ScrollTimestampEvent.Initial || event is ScrollTimestampEvent.Scrolled) {
            if (adapter?.itemCount == 0) {
                return
            }

            if (event is ScrollTimestampEvent.Initial) {
                programsRecyclerView.stopScroll()
            }
            if (event is ScrollTimestampEvent.Scrolled) {
                scrollingChannelNumber = event.channelNumber
                // This view's own Scrolled events come back through the shared subject. Returning
                // here keeps it from scrolling itself to a position it already has.
                if (scrollingChannelNumber == channelNumber) {
                    return
                }
            }

            viewTimestamp = event.timestamp
            scrollToTimestamp(viewTimestamp)
        }
    }

    /**
     * Sets the layout manager's center offset to half the current height, and posts the change
     * only when it differs.
     */
    private fun centerTimeline() {
        programsRecyclerView.also { recyclerView ->
            val verticalLayoutManager = recyclerView.layoutManager as CenterItemLayoutManager
            if (verticalLayoutManager.getCenterOffset() != recyclerView.height / 2) {
                recyclerView.post { verticalLayoutManager.setCenterOffset(recyclerView.height / 2) }
            }
        }
    }

    /**
     * The translations run in a job on this view's scope and fill the empty-state label and watch
     * button.
     */
    private fun bindEmptyState() {
        scopeOf(this).launchJob {
            noProgramTv.text = translator.translate("sg.ui.epg.no_prog_info")
            watchButton.text = translator.translate("sg.ui.action.watch")
        }
    }

    /**
     * Publishes Bounds for the row under the timeline. Row 0 sets only the first flag, the last
     * row sets only the second, and an empty list or position -1 sets both. Example: with 5 items
     * and position 4, it publishes Bounds(timestamp, false, true).
     */
    private fun emitScrollTimestamp(firstVisibleRowPosition: Int, timestamp: Long) = scrollTimeStampSubject?.let {
        if (adapter?.itemCount == 0 || firstVisibleRowPosition == -1) {
            it.publish(ScrollTimestampEvent.Bounds(timestamp, true, true))
        } else {
            when (firstVisibleRowPosition) {
                0 -> it.publish(ScrollTimestampEvent.Bounds(timestamp, true, false))
                adapter?.itemCount?.minus(1) -> it.publish(ScrollTimestampEvent.Bounds(timestamp, false, true))
                else -> it.publish(ScrollTimestampEvent.Bounds(timestamp, false, false))
            }
        }
    }

    /**
     * The view model's timeline Y in this view's coordinates, or 0 without a view model. Example:
     * timeline Y 500 and top 120 give 380.
     */
    private val timelinePosition: Int
        get() = viewModel?.let {
            it.getTimelineY() - top
        } ?: 0

    /**
     * The adapter is created once and kept across binds. A new presenter is made on every bind,
     * and submitList(null) clears the previous channel's rows before the new ones arrive.
     */
    fun bind(channel: BouquetChannelModel, selectedDate: Long, scrollTimeStampSubject: EventSubject<ScrollTimestampEvent>, timestamp: Long, viewModel: GuideViewModel?, assetsItemSizeFinder: AssetsItemSizeFinder) {
        scrollingChannelNumber = -1
        channelNumber = channel.channelAsset.logicalChannelNumber
        this.channel = channel
        this.scrollTimeStampSubject = scrollTimeStampSubject
        this.viewTimestamp = timestamp
        this.selectedDate = selectedDate
        this.viewModel = viewModel

        if (adapter == null) {
            setupAdapter(assetsItemSizeFinder)
        }
        presenter = ProgramsPresenter(this, ExApplication.appComponent().programsRepository, scope)
        adapter?.submitList(null)
        adapter?.setSelectedDate(selectedDate)

        // Programs already stored under this date's guide range are shown directly; otherwise the
        // presenter loads them.
        TimeRange.tvGuideRange(selectedDate).let { timeRange ->
            if (channel.programs.containsKey(timeRange)) {
                presenter.showPrograms(channel, timestamp, timeRange)
            } else {
                presenter.loadPrograms(channel, selectedDate, timestamp)
            }
        }

        scrollTimeStampDisposable = scrollTimeStampSubject.subscribe(::onScrollTimestampChanged, ::logError)
        bindEmptyState()
    }

    private fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * The view model and date go to the adapter before the programs. The initial scroll happens
     * only for a positive timestamp, and only after the center offset has been corrected.
     */
    override fun onProgramsLoaded(programs: BouquetChannelModel, initialTimestamp: Long) {
        adapter?.setViewModel(viewModel)
        adapter?.setSelectedDate(selectedDate)
        adapter?.setPrograms(programs)
        centerTimeline()
        if (initialTimestamp > 0L) {
            applyScrollTimestamp(ScrollTimestampEvent.Initial(initialTimestamp))
        }
    }

    /**
     * The watch button gets a listener only when a channel is bound; it plays that channel.
     */
    override fun showNoPrograms() {
        noProgramsBox.visibility = View.VISIBLE
        channel?.let { bouquetChannel ->
            watchButton.setOnClickListener {
                PlaybackLauncher.playChannel(context, bouquetChannel.channelAsset, true)
            }
        }
    }

    /**
     * Clears the listener set in showNoPrograms along with hiding the box.
     */
    override fun hideNoPrograms() {
        noProgramsBox.visibility = View.GONE
        watchButton.setOnClickListener(null)
    }

    override fun hideLoading() {
        progressBar.visibility = View.GONE
    }

    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * The adapter's callback scrolls to viewTimestamp as it is when the callback fires, not as it
     * was at bind time.
     */
    private fun setupAdapter(assetsItemSizeFinder: AssetsItemSizeFinder) {
        adapter = ProgramsAdapter(assetsItemSizeFinder, context) { scrollToTimestamp(viewTimestamp) }
        programsRecyclerView.adapter = this.adapter
    }

    /**
     * Runs from init, before any bind. The first center offset is posted because the height is
     * still 0 at that point.
     */
    private fun setupRecyclerView() = programsRecyclerView.also { recyclerView ->
        val layoutManager = CenterItemLayoutManager(context, RecyclerView.VERTICAL)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpaceItemDecoration(recyclerView.context).apply {
            setSpace(recyclerView.context.resources.getDimensionPixelSize(R.dimen.slot_machine_text_space))
            setVertical(true)
        })
        recyclerView.post { layoutManager.setCenterOffset(recyclerView.height / 2) }
        recyclerView.isNestedScrollingEnabled = true
        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // A press marks this view as the one being scrolled, which lets onScrolled
                // publish. The listener returns false, so it never consumes the touch.
                if (e.action == MotionEvent.ACTION_DOWN) {
                    scrollingChannelNumber = channelNumber
                    // If still settling from an earlier scroll, stop it.
                    if (rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                        rv.stopScroll()
                    }
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        /**
         * When scrolling on an item, make sure that the parent RecyclerView doesn't intercept the touch.
         */
        recyclerView.setOnTouchListener(::handleRecyclerTouch)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Scrolls caused by another view leave scrollingChannelNumber set to that view's
                // channel, so they are not echoed back. The row is found at the list's left edge
                // on the timeline's Y; if no row is there, nothing is published.
                if (this@SlotMachineGuideProgramsItemView.scrollingChannelNumber == channelNumber) {
                    val itemView = recyclerView.findChildViewUnder(recyclerView.left.toFloat(), timelinePosition.toFloat())
                    itemView ?: return
                    val itemPosition = recyclerView.getChildAdapterPosition(itemView)
                    // The adapter turns the row position, the row's top and the timeline Y into a
                    // timestamp; a missing adapter gives 0.
                    val selectedDateTimeStampValue = adapter?.getTimestampAt(itemPosition, itemView.y.toInt(), timelinePosition) ?: 0L

                    this@SlotMachineGuideProgramsItemView.viewTimestamp = selectedDateTimeStampValue
                    // Scrolled goes out first so other subscribers follow, then the Bounds event
                    // for this position.
                    scrollTimeStampSubject?.publish(ScrollTimestampEvent.Scrolled(selectedDateTimeStampValue, channelNumber))
                    emitScrollTimestamp(itemPosition, selectedDateTimeStampValue)
                }
            }
        })
    }

    private fun onScrollTimestampChanged(event: ScrollTimestampEvent) {
        applyScrollTimestamp(event)
    }

    /**
     * Registered again on attach because detach removes the observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Signals the detach emitter with true if one is set.
        onDetach?.onSuccess(true)
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.removeObserver(this)
        }
    }

    /**
     * Runs only when the adapter has items. It refreshes from the cache or reloads for the
     * selected date, keeping viewTimestamp as the position, and then refreshes the adapter.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (adapter?.itemCount != 0) {
            channel?.let {
                val timeRange = TimeRange.tvGuideRange(selectedDate)
                if (it.programs.containsKey(timeRange)) {
                    presenter.refreshPrograms(it, viewTimestamp, timeRange)
                } else {
                    presenter.loadPrograms(it, selectedDate, viewTimestamp)
                }
            }
            adapter?.refresh()
        }
    }

    /**
     * After disposal, events on the shared subject no longer move this list.
     */
    fun unsubscribe() {
        scrollTimeStampDisposable?.dispose()
    }

    companion object {
        /**
         * Acts only on ACTION_MOVE. It always returns false, so the list still handles the move
         * itself.
         */
        private fun handleRecyclerTouch(v: View, e: MotionEvent): Boolean {
            if (e.action == MotionEvent.ACTION_MOVE) {
                // Asked before the hit test; the branches below then keep or release it depending
                // on whether the finger is over a row.
                v.parent.requestDisallowInterceptTouchEvent(true)
                val pane = (v as RecyclerView).findChildViewUnder(e.x, e.y)
                return if (pane != null) {
                    // Over an item: keep the parent from intercepting the touch.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    false
                } else {
                    // Not over an item: let the parent intercept the touch again.
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    false
                }
            }
            return false
        }
    }
}
