/*
 * Shows one step of the migration flow and moves the user on from it. onViewCreated gets the step
 * from getMigrationStep and keeps it for eventName. It then fills the title, subtitle, optional
 * icon and button through the view model's translator and styles that step's images. The button
 * passes the step's nextStep to navigateToStep, which either stacks the next fragment or ends the
 * flow. The back button pops that same back stack.
 */
package app.norvator.tv.norvator.migration_process

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.imageview.ShapeableImageView
import kotlinx.coroutines.launch
import analytics.TrackableEvent
import app.shared.ViewModelFactoryProvider
import extensions.applyWindowInsets
import extensions.setLayoutHeight
import extensions.updateMargins
import install.isInstalled
import nl.streamgroup.skylinksk.R
import tv.norvator.norvator_components.FontImageView

class MigrationStepFragment : Fragment(R.layout.rebranding_step_fragment), TrackableEvent {

    /**
     * The view model is scoped to this fragment and comes from ViewModelFactoryProvider's factory.
     * It supplies the translator, flavor constants and shared preferences used below.
     */
    private val viewModel: MigrationViewModel by viewModels { ViewModelFactoryProvider.factory }
    /**
     * Set in onViewCreated and read by eventName; it stays null if getMigrationStep returns null,
     * and then nothing in the view is filled.
     */
    private var step: MigrationStep? = null

    /**
     * Receives the double image container: its first poster gets the brand style, its second the
     * Canal+ style, and then the container is shown.
     */
    private fun bindDoubleImages(view: View) {
        val container1 = view.findViewById<View>(R.id.first_poster)
        val logoAndImage1 = container1.findLogoAndImage()
        val container2 = view.findViewById<View>(R.id.second_poster)
        val logoAndImage2 = container2.findLogoAndImage()

        styleBrandLogo(logoAndImage1.first, logoAndImage1.second)
        styleCanalPlusLogo(logoAndImage2.first, logoAndImage2.second)
        view.visibility = View.VISIBLE
    }

    private fun styleBrandLogo(
        rebrandingLogo: AppCompatImageView?,
        migrationStepImage: ShapeableImageView?
    ) {
        val background = if (viewModel.flavorConstants.isDarkTheme()) R.drawable.migration_gradient_dark else R.drawable.migration_gradient_brand
        migrationStepImage?.background = AppCompatResources.getDrawable(requireContext(), background)

        rebrandingLogo?.apply {
            setLayoutHeight(context.resources.getDimensionPixelSize(R.dimen.default_logo_height))
            setImageResource(R.drawable.logo_white)
        }
    }

    private fun styleCanalPlusLogo(
        rebrandingLogo: AppCompatImageView?,
        migrationStepImage: ShapeableImageView?
    ) {
        migrationStepImage?.background = AppCompatResources.getDrawable(requireContext(), R.drawable.migration_gradient_dark)

        rebrandingLogo?.apply {
            setLayoutHeight(context.resources.getDimensionPixelSize(R.dimen.canal_plus_logo_height))
            setImageResource(R.drawable.canal_plus_logo)
        }
    }

    private fun bindBigBrandImage(view: View) {
        val logoAndImage = view.findLogoAndImage()
        styleBrandLogo(logoAndImage.first, logoAndImage.second)
        view.visibility = View.VISIBLE
    }

    /**
     * DELETE shows the brand logo in the big container. Both install steps show the Canal+ logo in
     * that same container, and AUTHENTICATE shows both logos in the double container.
     */
    private fun bindStepImages(migrationStep: MigrationStep, view: View) {
        when (migrationStep) {
            MigrationStep.DELETE -> bindBigBrandImage(view.findViewById(R.id.big_image_container))

            MigrationStep.DEMO_INSTALL, // Bind the same image as regular INSTALL
            MigrationStep.INSTALL -> bindBigCanalPlusImage(view.findViewById(R.id.big_image_container))


            MigrationStep.AUTHENTICATE -> bindDoubleImages(view.findViewById(R.id.double_image_container))
        }
    }

    private fun bindBigCanalPlusImage(view: View) {
        val logoAndImage = view.findLogoAndImage()
        styleCanalPlusLogo(logoAndImage.first, logoAndImage.second)
        view.visibility = View.VISIBLE
    }

    /**
     * Fallback key for a step with no button key of its own, as with DELETE: "open" when the app
     * counts as installed, "download" otherwise.
     */
    private val buttonLabel: String
        get() {
            val context = requireContext()
            return if (context.isInstalled()) "sg.ui.migrate.action.open" else "sg.ui.migrate.action.download"
        }

    /**
     * Looks up the logo and the step image inside the receiver, so each container styles its own
     * pair; either one is null when the layout lacks it.
     */
    private fun View.findLogoAndImage(): Pair<AppCompatImageView?, ShapeableImageView?> {
        val rebrandingLogo = findViewById<AppCompatImageView>(R.id.rebranding_logo)
        val migrationStepImage = findViewById<ShapeableImageView>(R.id.migration_step_image)
        return Pair(rebrandingLogo, migrationStepImage)
    }

    private fun navigateToStep(nextStep: MigrationStep?) {
        // A non-null fragment slides in over this one inside fragment_container and is added to
        // the back stack. A null fragment runs the hand-over in a coroutine tied to this
        // fragment's lifecycle.
        when (val fragment = MigrationStepFragmentFactory.createFragment(nextStep)) {
            null -> {
                lifecycleScope.launch {
                    // Last step reached: hand over to the migration deeplink
                    viewModel.launchMigrationDeeplink(requireContext())
                    (requireActivity() as? RebrandingActivity)?.apply {
                        setLoading(true)
                    }
                    // Runs after the deeplink call. With -1 and MigrationTrigger's default
                    // 72,000,000 ms timeout, the invite expires at 71,999,999, so a later invite
                    // check finds it expired.
                    viewModel.sharedPrefs.setRebrandingInviteTimestamp(-1)
                }
            }
            else -> parentFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Appends the step type; for example, INSTALL gives migration_screen_install.
     */
    override val eventName: String
        get() = "migration_screen${step?.let { "_${it.type}" }}"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the back button below the system bars: its top margin is the bars' top inset plus
        // spaceDouble, so 60 px and 32 px give 92 px.
        view.applyWindowInsets { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val margin = resources.getDimensionPixelSize(R.dimen.spaceDouble)
            view.findViewById<FontImageView>(R.id.back_button)?.apply {
                updateMargins(top = systemBars.top + margin)
            }
        }

        view.findViewById<FontImageView>(R.id.back_button)?.setOnClickListener { parentFragmentManager.popBackStack() }

        // The migrationStep label lets the inner apply blocks, whose receiver is a view, still
        // refer to the step.
        step = getMigrationStep()?.apply migrationStep@{
            view.findViewById<TextView>(R.id.title)?.text = viewModel.translator.translate(title)
            view.findViewById<TextView>(R.id.subtitle)?.text = viewModel.translator.translate(subtitle)

            icon?.let { icon ->
                view.findViewById<FontImageView>(R.id.migration_icon)?.apply {
                    setIcon(icon)
                    visibility = View.VISIBLE
                }
            }

            view.findViewById<TextView>(R.id.migration_button)?.apply {
                text = viewModel.translator.translate(button ?: buttonLabel)

                setOnClickListener { navigateToStep(nextStep) }

                when (this@migrationStep) {
                    MigrationStep.DELETE -> setTextAppearance(R.style.ButtonSolid_Migration_Brand)
                    else -> setTextAppearance(R.style.ButtonSolid_Migration)
                }
            }

            bindStepImages(this@migrationStep, view)
        }
    }
}
