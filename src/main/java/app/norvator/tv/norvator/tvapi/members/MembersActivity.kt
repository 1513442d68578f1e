/*
 * The members screen. Its content is a bare FrameLayout given the fragment_container id. It tells
 * the MembersViewModel from the app's factory whether to choose or manage, then has
 * MembersListFragment show itself in that container. The base presenter is null here; the view
 * model does that work instead.
 */
package app.norvator.tv.norvator.tvapi.members

import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.viewModels
import app.activity.base.BaseTvActivity
import app.shared.ViewModelFactoryProvider
import members.MembersListFragment
import members.MembersViewModel
import mvp.Presenter
import nl.streamgroup.skylinksk.R

/** The members screen: picks a member when started with ACTION_CHOOSE_MEMBER_FORCED, else manages them. */
class MembersActivity : BaseTvActivity() {

    override val presenter: Presenter? = null

    override val showProgressOnCreate = false

    private val viewModel: MembersViewModel by viewModels { ViewModelFactoryProvider.factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        // A recreated activity gets its fragment back from the fragment manager, so the mode is
        // set and the list added only on a fresh start.
        if (savedInstanceState == null) {
            // Only this exact action string selects choose mode; any other action, or none, falls
            // back to manage.
            val choosing = intent.action == ACTION_CHOOSE_MEMBER_FORCED
            viewModel.setDisplayMode(if (choosing) MembersViewModel.DISPLAY_CHOOSE else MembersViewModel.DISPLAY_MANAGE)
            MembersListFragment.showIn(supportFragmentManager, R.id.fragment_container)
        }
    }

    companion object {
        const val ACTION_CHOOSE_MEMBER_FORCED = "ACTION_CHOOSE_MEMBER_FORCED"
    }
}
