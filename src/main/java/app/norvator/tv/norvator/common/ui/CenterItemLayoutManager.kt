package app.norvator.tv.norvator.common.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager whose list starts and ends centerOffset px inside the view, so the first
 * and last items can reach the centre; scrollToPositionWithOffset offsets count from there.
 */
class CenterItemLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    private var centerOffset = 0

    fun getCenterOffset(): Int = centerOffset

    fun setCenterOffset(offset: Int) {
        centerOffset = offset
        requestLayout()
    }

    private fun extra(forOrientation: Int) = if (orientation == forOrientation) centerOffset else 0

    override fun getPaddingTop() = super.getPaddingTop() + extra(RecyclerView.VERTICAL)

    override fun getPaddingBottom() = super.getPaddingBottom() + extra(RecyclerView.VERTICAL)

    override fun getPaddingLeft() = super.getPaddingLeft() + extra(RecyclerView.HORIZONTAL)

    override fun getPaddingRight() = super.getPaddingRight() + extra(RecyclerView.HORIZONTAL)

    // Lays out the items that show in the space before and after the centre.
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)
        extraLayoutSpace[0] += centerOffset
        extraLayoutSpace[1] += centerOffset
    }
}
