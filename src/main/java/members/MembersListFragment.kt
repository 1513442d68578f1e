/*
 * Shows the members in a grid and lets the user either pick a member, which finishes the activity
 * with that id, or open the edit screen for a new or existing member. The view model's display
 * mode LiveData switches the screen between an edit layout and a pick layout. Its view-state flow
 * drives the loading, data and error handling. Strings come from the translator inside a
 * coroutine, and the switch reads and writes the preference for showing this screen at each start.
 */
package members

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import analytics.AnalyticsTracker

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.ViewState

import decoration.SpaceItemDecoration

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_members.*
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import nl.streamgroup.skylinksk.R

import app.prefs.AppPreferences

import app.shared.AnalyticsHolder
import app.shared.ViewModelFactoryProvider

import translation.Translator

class MembersListFragment : Fragment() {

    /**
     * The owner lambda scopes the view model to the activity. Other fragments that request it with
     * the activity as owner, such as the edit screen opened below, therefore see the member
     * selected here.
     */
    private val viewModel: MembersViewModel by viewModels({ requireActivity() }) { ViewModelFactoryProvider.factory }

    @Inject
    lateinit var sharedPrefs: AppPreferences
    @Inject
    lateinit var translator: Translator

    companion object {

        @JvmStatic
        fun showIn(fm: FragmentManager, @IdRes containerIdRes: Int) {
            fm.beginTransaction()
                .replace(containerIdRes, MembersListFragment())
                .commit()
        }

        private val TAG = MembersListFragment::class.simpleName
    }

    /**
     * One callback lives as long as the fragment instance and is handed to each new adapter.
     * updateLayout keeps its editMode flag in step with the layout.
     */
    private val adapterCallback = object : MembersAdapter.AdapterCallback() {

        override fun onAddMember() {
            // A null selection tells the shared view model that the edit screen should create a
            // new member rather than edit an existing one.
            viewModel.setSelectedMember(null)
            analyticsTracker.trackOfflineModeEntered()
            MemberEditFragment.show(parentFragmentManager, R.id.fragment_container)
        }

        override fun onMemberClicked(member: Member, sharedAvatar: View, sharedEdit: View) {
            viewModel.setSelectedMember(member)
            analyticsTracker.trackLiveTvOpened()
            // The avatar and edit views are passed along so the edit screen can use them as shared
            // elements in its transition.
            MemberEditFragment.show(parentFragmentManager, R.id.fragment_container, sharedAvatar, sharedEdit)
        }

        override fun onMemberSelected(id: String) {
            analyticsTracker.trackRateAppShown()
            returnWithId(id)
        }
    }

    /**
     * Runs on every display mode change. show is true in pick mode, where the toolbar replaces the
     * logo and the display switch block is hidden; edit mode does the reverse. The adapter also
     * becomes interactive here, after being disabled when the view was created. Scrolling to the
     * top keeps the full-width first item in view after the switch.
     */
    private fun updateLayout(adapter: MembersAdapter, layoutManager: GridLayoutManager) {
        val show = !isEditMode()
        adapterCallback.editMode = show
        adapter.setInteractive(true)

        val replaceWith = if(show) toolbar else logo_layout
        val replaceWhat = if(!show) toolbar else logo_layout
        animateSwap(replaceWhat, replaceWith)

        layoutManager.scrollToPositionWithOffset(0, 0)
        display_switch_container.visibility = if(show) View.GONE else View.VISIBLE
        display_switch_subtitle.visibility = if(show) View.GONE else View.VISIBLE
    }

    /**
     * Fades the outgoing view out over 150 ms and starts the incoming fade only in the end action,
     * so the two views are never visible at the same time.
     */
    private fun animateSwap(from: View, to: View) {
        from.animate()
            .alpha(0f)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(150L)
            .withEndAction {
                finishSwap(from, to)
            }
    }

    private fun finishSwap(from: View, to: View) {
        from.visibility = View.GONE
        // Alpha is set to zero before the view is made visible. Otherwise it would appear at full
        // opacity for a moment before fading in.
        to.alpha = 0f
        to.visibility = View.VISIBLE
        to.animate()
            .alpha(1f)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(150L)
    }

    private fun returnWithId(id: String) {
        val activity = requireActivity()
        // The result is stored before finish, so it is already in place by the time the activity
        // closes.
        ConfigurationHolder.setMemberResult(activity, id)
        activity.finish()
    }

    // edit mode unless the lowest bit of the display mode is set
    private fun isEditMode() = ((viewModel.displayMode().value as Int) and 1) != 1

    /**
     * The layout manager is built with a span count of 1. It only takes the resource value once
     * populated data arrives.
     */
    private fun setupGrid(adapter: MembersAdapter, layoutManager: GridLayoutManager, model: MemberAdapterModel) {
        adapter.submitModel(model)
        layoutManager.spanCount = requireContext().resources.getInteger(R.integer.members_span_count)
    }

    private val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.tracker

    private fun onBackClicked(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        sharedPrefs.setDisplayMembersScreenAtEachStart(isChecked)
    }

    private fun onEditModeChanged(adapter: MembersAdapter, layoutManager: GridLayoutManager, value: Int?) {
        updateLayout(adapter, layoutManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ExApplication.appComponent().injectMembersListFragment(this)
        return inflater.inflate(R.layout.fragment_members, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter stops the RecyclerView from referencing the adapter and its
        // callback, which points back to this fragment, once the view is gone.
        rv_members.adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // toolbar handling
        val isEditMode = isEditMode()

        // This sets the initial state without animation. Later changes go through updateLayout and
        // animateSwap.
        toolbar.visibility = if (isEditMode) View.GONE else View.VISIBLE
        logo_layout.visibility = if (isEditMode) View.VISIBLE else View.GONE
        toolbar.setBackClickListener { onBackClicked(it) }

        // members
        val adapter = MembersAdapter(adapterCallback)


        lsmb_switcher.isChecked = sharedPrefs.getDisplayMembersScreenAtEachStart()
        // The listener is attached after the stored value is applied, so restoring the value does
        // not write it back.
        lsmb_switcher.setOnCheckedChangeListener(this::onSwitchChanged)

        // load & display strings
        viewLifecycleOwner.lifecycleScope.launch {
            rv_members.apply {
                // Items stay non-interactive until a display mode callback runs updateLayout.
                adapter.setInteractive(false)
                this.adapter = adapter
            }
            toolbar.setTitle(translator.loadTranslation("sg.ui.member.manage"))
            switch_title.text = translator.loadTranslation("sg.ui.member.choice.enable")
            display_switch_subtitle.text = translator.loadTranslation("sg.ui.member.choice.desc")
        }

        val layoutManager = GridLayoutManager(requireContext(), 1)
        rv_members.layoutManager = layoutManager
        rv_members.addItemDecoration(SpaceItemDecoration(requireContext().resources.getDimensionPixelSize(R.dimen.spaceTriple)))

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // In edit mode the first item spans the whole row. For example, with a span count
                // of 3, position 0 gets 3 spans and every other position gets 1.
                return if (position == 0 && isEditMode()) {
                    layoutManager.spanCount
                } else {
                    1
                }
            }
        }

        // LiveData delivers its current value on observe, if one is set. In that case updateLayout
        // also runs once right after the view is created.
        viewModel.displayMode().observe(viewLifecycleOwner, Observer {
            onEditModeChanged(adapter, layoutManager, it)

        })

        val states = viewModel.viewStates()
        // launchWhenResumed suspends the collection whenever the lifecycle drops below resumed.
        // Views are therefore only updated from the flow while the fragment is resumed.
        viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
            states.collect { state ->
                progressBar.visibility = if (state is ViewState.Loading) View.VISIBLE else View.GONE

                when (state) {
                    is ViewState.Populated -> setupGrid(adapter, layoutManager, state.data)
                    is ViewState.NorvatorError -> {
                        // Both error kinds close the activity and only log the details.
                        requireActivity().finish()
                        Log.d(TAG, "NorvatorError: ${state.norvatorError}")
                    }

                    is ViewState.ThrowableError -> {
                        requireActivity().finish()
                        Log.d(TAG, "ThrowableError: ${state.throwable}")
                    }

                    is ViewState.Loading -> Unit
                }
            }
        }
    }
}
