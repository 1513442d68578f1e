package assets

import android.content.Context
import nl.streamgroup.skylinksk.R

/** The sizes of asset items in lists. */
class AssetsItemSizeFinder(context: Context) {
    val programItemHeight: Int = context.resources.getDimensionPixelSize(R.dimen.slot_machine_program_height)
}
