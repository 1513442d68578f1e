package decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nl.streamgroup.skylinksk.R

/** Keeps space px between items: below each item when vertical, else half of it on every side. */
class SpaceItemDecoration(private var space: Int) : RecyclerView.ItemDecoration() {

    private var vertical = false

    constructor(context: Context) : this(context.resources.getDimensionPixelSize(R.dimen.space))

    fun setSpace(space: Int) {
        this.space = space
    }

    fun setVertical(vertical: Boolean) {
        this.vertical = vertical
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (vertical) {
            outRect.set(0, 0, 0, space)
        } else {
            val half = space / 2
            outRect.set(half, half, half, half)
        }
    }
}
