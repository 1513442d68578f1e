/*
 * Shows a translated name field and save button, filling the field from
 * MembersViewModel.selectedMember and handing the typed name to saveMember. The view model is
 * scoped to the activity, so the members list and this editor share it, and the list must set
 * selectedMember before calling show. A save that returns SuccessResult pops the back stack back
 * to the list; any other result leaves the editor open with the typed name.
 */
package members

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.annotation.IdRes
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.activity.base.PageFragment
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.shared.ViewModelFactoryProvider
import kotlinx.coroutines.launch
import nl.streamgroup.skylinksk.R

/** Edits the members list's selected member, or a new one when none is selected: its name, saved to the backend. */
class MemberEditFragment : PageFragment() {

    private val viewModel: MembersViewModel by activityViewModels { ViewModelFactoryProvider.factory }

    override val eventKey: String
        get() = "member_edit_page"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.member_edit_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nameInput = view.findViewById<EditText>(R.id.member_name_input)
        nameInput.hint = translator.translate("sg.ui.member.name")
        // Only on first creation: after recreation the EditText restores the user's unsaved typing
        // itself, and setText would overwrite it.
        if (savedInstanceState == null) nameInput.setText(viewModel.selectedMember?.name)
        view.findViewById<Button>(R.id.member_save).apply {
            text = translator.translate("sg.ui.action.save")
            setOnClickListener {
                // Launched in the view lifecycle's scope, so leaving the screen cancels a pending
                // save's coroutine before it can pop the back stack.
                viewLifecycleOwner.lifecycleScope.launch {
                    if (viewModel.saveMember(nameInput.text.toString()) is SuccessResult) parentFragmentManager.popBackStack()
                }
            }
        }
    }

    companion object {
        /** Opens the editor in the container, back returning to the list; the views with a transition name go along as shared elements. */
        @JvmStatic
        fun show(fm: FragmentManager, @IdRes containerId: Int, sharedAvatar: View? = null, sharedEdit: View? = null) {
            val transaction = fm.beginTransaction()
            // Views without a transition name are skipped, because addSharedElement needs a name
            // to match the view in the editor.
            listOfNotNull(sharedAvatar, sharedEdit).forEach { v -> ViewCompat.getTransitionName(v)?.let { transaction.addSharedElement(v, it) } }
            transaction.replace(containerId, MemberEditFragment()).addToBackStack(null).commit()
        }
    }
}
