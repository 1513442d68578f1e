/*
 * Builds a settings screen where the user picks one of up to four mobile-data quality levels and
 * turns a Wi-Fi-only switch on or off. On view creation, setupToolbar asks the view model for
 * options and binds each one to its fixed row by restriction type. It then applies the Wi-Fi-only
 * state and wires the switch. Row clicks and switch changes go to the view model first, and the
 * fragment then updates its own views in place.
 */
package app.mobiledata

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import analytics.TrackableEvent

import app.activity.base.ContentScreen
import app.di.ViewIds
import app.shared.ViewModelFactoryProvider
import app.norvator.tv.norvator.ds.models.choose_option.OptionModel
import app.norvator.tv.norvator.model.settings.RestrictionType
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.view.setBlocked

import nl.streamgroup.skylinksk.R

class MobileDataUsageFragment : Fragment(R.layout.mobile_data_usage_fragment), ContentScreen,
    TrackableEvent {
    private val viewModel: MobileDataUsageViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)
    override val eventName: String
        get() = "mobile_data_usage_page"

    /**
     * Shows the check icon only on the row whose type matches the chosen option and hides it on
     * the other three; for example, choosing an AVERAGE option leaves only the average row marked.
     */
    private fun updateQualitySelection(selectedOption: OptionModel) {
        setCheckedState(
            requireView().findViewById(ViewIds.llLowQuality),
            selectedOption.type == RestrictionType.LOW
        )
        setCheckedState(
            requireView().findViewById(ViewIds.llAverageQuality),
            selectedOption.type == RestrictionType.AVERAGE
        )
        setCheckedState(
            requireView().findViewById(ViewIds.llBetterQuality),
            selectedOption.type == RestrictionType.BETTER
        )
        setCheckedState(
            requireView().findViewById(ViewIds.llBestQuality),
            selectedOption.type == RestrictionType.BEST
        )
    }

    private fun setCheckedState(view: View, actual: Boolean) {
        val checkboxImageView = view.findViewById<View>(R.id.checked_icon)


        // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same when
        // the selection moves.
        checkboxImageView.visibility = if (actual) View.VISIBLE else View.INVISIBLE
    }

    private fun setupWifiOnlySwitch() {
        requireView().findViewById<View>(ViewIds.wifiOnlyItem).run {
            findViewById<TextView>(R.id.title).text =
                viewModel.translator.translate("sg.ui.mobiledata.wifi.only")
            findViewById<TextView>(R.id.desc).apply {
                visibility = View.VISIBLE
                text = viewModel.translator.translate("sg.ui.mobiledata.wifi.desc")
            }
            findViewById<SwitchCompat>(R.id.control_switch)?.apply {
                // The stored state is applied before the listener is attached, so setting it here
                // does not write the preference back or fire an analytics event.
                isChecked = viewModel.isWifiOnly
                setOnCheckedChangeListener { _, isChecked ->
                    viewModel.setWifiOnly(isChecked)
                    updateMobileDataEnabled(isChecked)
                }
            }
        }
    }

    private fun bindOption(
        rootView: View,
        separatorView: View?,
        optionModel: OptionModel
    ) {
        rootView.run {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.title).text = viewModel.translator.translate(optionModel.title)
            findViewById<TextView>(R.id.desc).text = viewModel.translator.translate(optionModel.desc)
            // The initial mark comes from the option's actual flag, which the view model sets for
            // the option matching the saved preference.
            setCheckedState(this, optionModel.actual)
            setOnClickListener {
                // The preference is saved first, then only the check icons are refreshed; the
                // option list is not rebuilt.
                viewModel.selectOption(optionModel)
                updateQualitySelection(optionModel)
            }
        }
        // Rows and dividers are made visible only for types present in the built options, so a
        // missing type leaves its row at the visibility the layout gives it.
        separatorView?.visibility = View.VISIBLE
    }

    private fun updateMobileDataEnabled(enable: Boolean) {
        val mobileDataToggle = requireView().findViewById<LinearLayout>(ViewIds.mobileDataToggle)
        setBlocked(mobileDataToggle, enable)
        // When Wi-Fi-only is on, the mobileDataToggle view is passed true to setBlocked and dimmed
        // to half opacity; when off, it returns to full opacity.
        mobileDataToggle.alpha = if (enable) 0.5f else 1.0f
    }

    private fun setupToolbar(view: View) {
        with(view.findViewById<TopComponentToolbar>(R.id.toolbar)) {
            setupBackButton {
                requireActivity().onBackPressed()
            }
            setTitle(translator.translate("sg.ui.mobiledata.title"))
        }
        requireView().findViewById<TextView>(ViewIds.sectionTitle).text =
            viewModel.translator.translate("sg.ui.mobiledata.section.title")
        viewModel.buildOptions().takeIf { it.isNotEmpty() }?.forEach {
            when (it.type) {
                RestrictionType.LOW -> bindOption(
                    view.findViewById(ViewIds.llLowQuality),
                    requireView().findViewById(ViewIds.dividerLow),
                    it
                )

                RestrictionType.AVERAGE -> bindOption(
                    view.findViewById(ViewIds.llAverageQuality),
                    requireView().findViewById(ViewIds.dividerAverage),
                    it
                )

                RestrictionType.BETTER -> bindOption(
                    view.findViewById(ViewIds.llBetterQuality),
                    requireView().findViewById(ViewIds.dividerBetter),
                    it
                )

                // BEST has no divider, so null is passed and bindOption skips the separator.
                RestrictionType.BEST -> bindOption(
                    view.findViewById(ViewIds.llBestQuality),
                    null,
                    it
                )

                else -> {}
            }
        }

        // Applies the stored Wi-Fi-only state once here, since the switch listener only reacts to
        // later changes.
        updateMobileDataEnabled(viewModel.isWifiOnly)

        setupWifiOnlySwitch()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
    }
}
