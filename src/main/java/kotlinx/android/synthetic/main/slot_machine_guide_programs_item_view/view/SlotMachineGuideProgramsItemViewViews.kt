// The views of layout slot_machine_guide_programs_item_view, written by hand for the retired synthetic accessors.
package kotlinx.android.synthetic.main.slot_machine_guide_programs_item_view.view

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nl.streamgroup.skylinksk.R

/**
 * Each accessor searches this view's subtree by id on every read, without caching, so call it on
 * the view inflated from that layout and keep the result when reading it often.
 */
val View.programsRecyclerView: RecyclerView get() = findViewById(R.id.programsRecyclerView)
val View.noProgramsBox: View get() = findViewById(R.id.noProgramsBox)
val View.noProgramTv: TextView get() = findViewById(R.id.noProgramTv)
val View.watchButton: Button get() = findViewById(R.id.watchButton)
val View.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
