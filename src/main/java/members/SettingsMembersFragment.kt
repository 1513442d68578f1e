/*
 * Settings screen that exposes the same show-members-at-each-start preference as the member list,
 * through a switch and a translated hint. The translator and the preferences come from the base
 * settings fragment. This fragment supplies the layout and the title to it through overridden
 * properties.
 */
package members

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.annotation.LayoutRes

import app.activity.base.ContentScreen

import kotlinx.android.synthetic.main.members_on_launch_activity.*

import nl.streamgroup.skylinksk.R

import settings.BaseSettingsFragment

class SettingsMembersFragment : BaseSettingsFragment(), ContentScreen {

    @LayoutRes
    override val contentLayoutRes: Int = R.layout.members_on_launch_activity

    /**
     * Lazy, so the translation is looked up on first access to the title rather than when the
     * fragment is constructed.
     */
    override val title: String by lazy { translator.translate("sg.ui.settings.members") }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settings_members_switcher.apply {
            text = translator.translate("sg.ui.member.choice.enable")
            isChecked = sharedPrefs.getDisplayMembersScreenAtEachStart()
            // The listener is attached after isChecked is set, so the initial value is not written
            // back to the preferences.
            setOnCheckedChangeListener(this@SettingsMembersFragment::onSwitchChanged)
        }
        hint.apply {
            text = translator.translate("sg.ui.settings.members.desc")
        }
    }

    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        sharedPrefs.setDisplayMembersScreenAtEachStart(isChecked)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
