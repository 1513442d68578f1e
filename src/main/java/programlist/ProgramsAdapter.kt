package programlist

import android.content.Context
import android.text.format.DateFormat
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.channel.Program
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.getNow
import assets.AssetsItemSizeFinder
import guide.GuideViewModel

/**
 * A channel's programmes, one item of the same height each; a point in a programme's time is the
 * same fraction of its item's height. onListApplied runs once a new list is shown.
 */
class ProgramsAdapter(
    sizeFinder: AssetsItemSizeFinder,
    private val context: Context,
    private val onListApplied: () -> Unit
) : ListAdapter<Program, ProgramsAdapter.ProgramViewHolder>(DIFF) {

    private val itemHeight = sizeFinder.programItemHeight
    private var selectedDate = 0L

    class ProgramViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setSelectedDate(date: Long) {
        selectedDate = date
    }

    /** The items don't depend on the guide's state. */
    @Suppress("UNUSED_PARAMETER")
    fun setViewModel(viewModel: GuideViewModel?) = Unit

    fun setPrograms(programs: BouquetChannelModel) {
        submitList(programs.programs[TimeRange.tvGuideRange(selectedDate)].orEmpty()) { onListApplied() }
    }

    /** Rebinds the items, so the one airing now is marked. */
    fun refresh() = notifyDataSetChanged()

    /** The position of the programme airing at timestamp, -1 when none. */
    fun findProgramPosition(timestamp: Long) = currentList.indexOfFirst { timestamp >= it.start && timestamp < it.end }

    /** The position of the programme nearest to timestamp. */
    fun findClosestPosition(timestamp: Long): Int {
        val closest = currentList.minByOrNull { if (timestamp < it.start) it.start - timestamp else timestamp - it.end }
        return if (closest == null) 0 else currentList.indexOf(closest)
    }

    /** The offset that puts the item's top at the centre line. */
    fun getOffsetForPosition(position: Int) = 0

    /** The offset that puts timestamp's point of its programme's item at the centre line; items always have the default height. */
    fun getProgramOffset(timestamp: Long, takeDefaultHeightOfItem: Boolean): Int {
        val program = currentList.getOrNull(findProgramPosition(timestamp)) ?: return 0
        return -((timestamp - program.start) * itemHeight / (program.end - program.start)).toInt()
    }

    /** The time at timelineY in the item at position whose top is at itemY. */
    fun getTimestampAt(position: Int, itemY: Int, timelineY: Int): Long {
        val program = currentList.getOrNull(position) ?: return 0L
        val inItem = (timelineY - itemY).coerceIn(0, itemHeight).toLong()
        return program.start + inItem * (program.end - program.start) / itemHeight
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProgramViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
    })

    override fun onBindViewHolder(holder: ProgramViewHolder, position: Int) {
        val program = getItem(position)
        holder.textView.text = "${DateFormat.getTimeFormat(context).format(program.start)}  ${program.asset.title.orEmpty()}"
        holder.textView.isSelected = getNow() >= program.start && getNow() < program.end
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<Program>() {
            override fun areItemsTheSame(oldItem: Program, newItem: Program) = oldItem.asset.id == newItem.asset.id
            override fun areContentsTheSame(oldItem: Program, newItem: Program) = oldItem == newItem
        }
    }
}
