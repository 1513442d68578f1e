/*
 * Shows the about and developer details screen and wires the interactions on it. onViewCreated
 * runs the dependency injection first and then the base setup. It then wires the click listeners,
 * fills the content fields from the view model, and sets the translated labels and the version
 * text. Taps on the developer label are counted in fragment fields, and a late tap opens the
 * developer actions dialog. The licenses button logs an analytics event and then opens a bundled
 * HTML page.
 */
package app.core.injection

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.activity.base.ContentScreen
import app.buildinfo.BuildInfoProvider
import app.di.ViewIds
import settings.BaseSettingsFragment
import app.shared.DialogHelper
import app.shared.ViewModelFactoryProvider
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.util.setTextIfNotNull
import com.google.android.material.button.MaterialButton
import javax.inject.Inject
import nl.streamgroup.skylinksk.R

class DeveloperInformationFragment : BaseSettingsFragment(), ContentScreen {
    @Inject
    lateinit var buildInfoProvider: BuildInfoProvider

    /**
     * Keeps the latest countdown toast so the next tap can cancel it before it shows another one.
     */
    private var countToast: Toast? = null
    /**
     * Counts taps since the dialog last opened and goes back to 0 when the dialog is launched.
     */
    private var devClicksCount = 0

    private val viewModel: DeveloperInformationViewModel by viewModels(factoryProducer = ViewModelFactoryProvider)

    /**
     * Lazy, so the translation is looked up on first read rather than at construction.
     */
    override val title: String by lazy { DialogHelper.translator.translate("sg.ui.settings.developer_details") }

    override val contentLayoutRes: Int = R.layout.published_developer_information

    override val pageKey: String
        get() = "developerinformation_page"

    override fun isBackNavigationBlocked(): Boolean = super.isBackNavigationBlocked()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up/home item pops this fragment off the parent back stack and returns true to
        // consume the event.
        if (item.itemId == android.R.id.home) {
            parentFragmentManager.popBackStack()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must come before bindLabels, which reads the lateinit buildInfoProvider;
        // reading it uninitialised throws UninitializedPropertyAccessException.
        ExApplication.appComponent().injectDeveloperInformationFragment(this)
        super.onViewCreated(view, savedInstanceState)
        setClickListeners()
        bindVersionInfo()
        bindLabels()
    }

    private fun bindLabels() {
        requireView().findViewById<TextView>(ViewIds.textVersion).text = buildInfoProvider.getFullVersionName()
        requireView().findViewById<TextView>(ViewIds.textPublisher).text = translator.translate("sg.ui.about.publisher.label")
        requireView().findViewById<TextView>(ViewIds.textHeadOffice).text = translator.translate("sg.ui.about.head_office.label")
        requireView().findViewById<TextView>(ViewIds.textServiceProvider).text = translator.translate("sg.ui.about.service_provider.label")
        requireView().findViewById<TextView>(ViewIds.textDeveloper).text = translator.translate("sg.ui.about.developer.label")
        requireView().findViewById<TextView>(ViewIds.textDeveloperContent).text = translator.translate("sg.ui.about.sg.label")
        requireView().findViewById<TextView>(ViewIds.textPlayServices).text = translator.translate("sg.ui.device.play_services.support")
        requireView().findViewById<TextView>(ViewIds.textServiceDelivery).text = translator.translate("sg.ui.about.service_delivery.label")
        requireView().findViewById<TextView>(ViewIds.textServiceDeliveryContent).text = translator.translate("sg.ui.about.norvator.label")
        requireView().findViewById<TextView>(ViewIds.textEnvironment).text = translator.translate("sg.ui.about.environment.label")
        requireView().findViewById<MaterialButton>(ViewIds.buttonLicenses).text = translator.translate("sg.ui.about.licences.label")
        // The play-services line is hidden when isPlayServicesAvailable is true.
        requireView().findViewById<TextView>(ViewIds.textPlayServices).isGone = isPlayServicesAvailable

        // The environment label is only shown when its value is shown
        val textEnvValue = requireView().findViewById<TextView>(ViewIds.textEnvironmentContent)
        textEnvValue.setTextIfNotNull(viewModel.serviceUrl)
        // Visibility is read only after setTextIfNotNull has run, so the label follows whatever
        // state that call left the value view in.
        requireView().findViewById<TextView>(ViewIds.textEnvironment).isGone = !textEnvValue.isVisible
    }

    private fun countDeveloperClick() {
        // Cancelling first keeps countdown toasts from queueing up behind each other.
        countToast?.cancel()
        // Trace with CLICKS_MIN 4, starting at 0. Taps 1 and 2 only increment the count. Tap 3
        // shows "Left 2" and tap 4 shows "Left 1". Tap 5 finds the count equal to 4, so it opens
        // the dialog and resets the count.
        with(devClicksCount) {
            // Enough taps on the developer label open the developer actions dialog
            if (devClicksCount == CLICKS_MIN) {
                // launchWhenResumed holds the dialog until the fragment is resumed. The cast needs
                // the host activity to be a LifecycleObservableActivity, or it throws
                // ClassCastException.
                this@DeveloperInformationFragment.lifecycleScope.launchWhenResumed {
                    DialogHelper.runWithActivity(requireActivity()) { DevActionsDialog.createDialog(requireActivity() as LifecycleObservableActivity).show() }
                }
                // After the reset, a full new run of taps is needed to open the dialog again.
                devClicksCount = 0
            } else {
                with(CLICKS_MIN - devClicksCount) {
                    // Only the last two remaining taps before the dialog get a toast.
                    if (this < 3) {
                        countToast = Toast.makeText(requireContext(), "Left ${this}", Toast.LENGTH_SHORT).apply { show() }
                    }
                }
                devClicksCount++
            }
        }
    }

    private fun bindVersionInfo() {
        with(viewModel) {
            requireView().findViewById<TextView>(ViewIds.textPublisherContent).text = editorContent
            requireView().findViewById<TextView>(ViewIds.textHeadOfficeContent).text = headOfficeContent
            requireView().findViewById<TextView>(ViewIds.textServiceProviderContent).text = hspContent
        }
    }

    private fun setClickListeners() {
        with(requireView()) {
            findViewById<TextView>(ViewIds.textDeveloper).setOnClickListener(::onDeveloperClicked)
            findViewById<MaterialButton>(ViewIds.buttonLicenses).setOnClickListener(::onLicensesClicked)
        }
    }

    private fun onDeveloperClicked(view: View) {
        countDeveloperClick()
    }

    private fun onLicensesClicked(view: View) {
        openLicenses()
    }

    private fun openLicenses() {
        // The analytics event is logged before the page is opened.
        viewModel.showOpenSourceLibs()
        // Opens a licenses page served from the app's own assets folder.
        WebPageActivity.start(requireContext(), "file:///android_asset/licenses.html")
    }

    companion object {
        /**
         * The count is compared with this value before it is incremented, so opening the dialog
         * takes CLICKS_MIN + 1 taps.
         */
        private const val CLICKS_MIN = 4
    }
}
