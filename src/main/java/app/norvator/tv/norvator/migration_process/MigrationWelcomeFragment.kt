/*
 * Shows the migration welcome screen, with translated texts and an optional logo loaded from a
 * preferences URL. The skip link leaves the screen, and the next button leads to one migration
 * step. On next, the fragment checks whether context.isInstalled() is true and whether a deeplink
 * is pending while migration is not done. It picks a step from those two flags. It then replaces
 * the fragment container with that step's fragment and adds the change to the back stack.
 */
package app.norvator.tv.norvator.migration_process

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import analytics.TrackableEvent
import image.LogoImageLoader
import app.shared.ViewModelFactoryProvider
import install.isInstalled
import app.norvator.tv.norvator.model.tvapi.getNow
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.launch
import nl.streamgroup.skylinksk.R

class MigrationWelcomeFragment : Fragment(R.layout.rebranding_welcome_fragment), TrackableEvent {

	override val eventName: String get() = "migration_screen"

	private val viewModel: MigrationViewModel by viewModels { ViewModelFactoryProvider.factory }

	private var migrationButton: MaterialButton? = null

	override fun onResume() {
		super.onResume()
		// Records the current time as the last active time each time the screen returns to the
		// foreground.
		viewModel.sharedPrefs.setLastActiveTime(getNow())
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		val context = requireContext()
		val isAppInstalled = context.isInstalled()
		val currentPhase = getRebrandPhase()

		view.findViewById<AppCompatImageView>(R.id.rebranding_image)?.let { imageView ->
			viewModel.sharedPrefs.getRebrandImage()?.let { logoUrl ->
				lifecycleScope.launch {
					val resolved = viewModel.translator.resolveImageUrl(logoUrl)
					LogoImageLoader.load(imageView, resolved)
				}
			}
		}

		view.findViewById<TextView>(R.id.title)?.apply {
			text = viewModel.translator.translate("sg.ui.migrate.title")
		}

		view.findViewById<TextView>(R.id.subtitle)?.apply {
			text = viewModel.translator.translate("sg.ui.migrate.desc")
		}

		view.findViewById<TextView>(R.id.continue_in_this_app)?.let { skipTextView ->
			skipTextView.visibility =
				if ((currentPhase != MigrationPhase.FORCED).and(isAppInstalled.not())) View.VISIBLE else View.INVISIBLE
			skipTextView.isEnabled = skipTextView.visibility == View.VISIBLE

			skipTextView.text = viewModel.translator.translate("sg.ui.migrate.action.skip")

			skipTextView.setOnClickListener {
				onSkipClicked(it)
			}
		}

		view.findViewById<MaterialButton>(R.id.migration_button)?.also { button ->
			button.text = viewModel.translator.translate("sg.ui.action.next")

			button.setOnClickListener {
				onMigrationClick(it)
			}
		}.also {
			migrationButton = it
		}
	}

	private fun onSkipClicked(view: View) {
		// Skip behaves like the back key and leaves through the activity's back handling.
		activity?.onBackPressed()
	}

	private fun onMigrationClick(view: View) {
		val context = requireContext()
		val isAppInstalled = context.isInstalled()

		// Deeplinks count as ready only when migration is not recorded as done and a non-blank
		// deeplink is stored.
		val isDeeplinksReady = viewModel.isMigrationDone().not() && viewModel.hasPendingDeeplink()
		// Example: a ready deeplink with the app not installed gives INSTALL. No ready deeplink
		// with the app installed gives DELETE. Neither gives DEMO_INSTALL.
		val nextStep =
			when {
				isDeeplinksReady && isAppInstalled -> MigrationStep.AUTHENTICATE

				isDeeplinksReady && isAppInstalled.not() -> MigrationStep.INSTALL

				isDeeplinksReady.not() && isAppInstalled -> MigrationStep.DELETE

				else -> MigrationStep.DEMO_INSTALL
			}

		navigateToStep(nextStep)
	}

	private fun navigateToStep(nextStep: MigrationStep) {
		// A step without a fragment ends navigation silently; each of the four steps chosen above
		// has one.
		val fragment = MigrationStepFragmentFactory.createFragment(nextStep) ?: return

		parentFragmentManager.beginTransaction().apply {
			setCustomAnimations(
				R.anim.slide_in_right,
				R.anim.slide_out_left,
				android.R.anim.slide_in_left,
				android.R.anim.slide_out_right
			)
			replace(R.id.fragment_container, fragment)
			// The back stack entry lets back return to this welcome screen, and the last two
			// animations play on that pop.
			addToBackStack(null)
			commit()
		}
	}
}
