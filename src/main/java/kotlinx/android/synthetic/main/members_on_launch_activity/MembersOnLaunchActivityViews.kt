// The views of layout members_on_launch_activity, written by hand for the retired synthetic accessors.
package kotlinx.android.synthetic.main.members_on_launch_activity

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import nl.streamgroup.skylinksk.R

val Fragment.settings_members_switcher: SwitchCompat get() = requireView().findViewById(R.id.settings_members_switcher)
val Fragment.hint: TextView get() = requireView().findViewById(R.id.hint)
