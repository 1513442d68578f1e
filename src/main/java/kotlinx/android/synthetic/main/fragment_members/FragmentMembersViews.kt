// The views of layout fragment_members, written by hand for the retired synthetic accessors.
package kotlinx.android.synthetic.main.fragment_members

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import nl.streamgroup.skylinksk.R

/**
 * Each accessor looks its view up again by id on every read, with no caching, and requireView()
 * throws IllegalStateException when the fragment has no view, so read them only between
 * onCreateView and onDestroyView.
 */
val Fragment.toolbar: TopComponentToolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.logo_layout: View get() = requireView().findViewById(R.id.logo_layout)
val Fragment.rv_members: RecyclerView get() = requireView().findViewById(R.id.rv_members)
/**
 * Another progressBar accessor with a View receiver exists in a different package, so the import
 * and the receiver decide which lookup a call uses.
 */
val Fragment.progressBar: ProgressBar get() = requireView().findViewById(R.id.progressBar)
val Fragment.display_switch_container: View get() = requireView().findViewById(R.id.display_switch_container)
val Fragment.switch_title: TextView get() = requireView().findViewById(R.id.switch_title)
val Fragment.display_switch_subtitle: TextView get() = requireView().findViewById(R.id.display_switch_subtitle)
val Fragment.lsmb_switcher: SwitchCompat get() = requireView().findViewById(R.id.lsmb_switcher)
