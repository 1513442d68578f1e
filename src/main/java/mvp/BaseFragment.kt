package mvp

import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent

/** A page of the app, opened from a navigation entry that its arguments may hold. */
open class BaseFragment : Fragment() {

    /** The navigation entry this page was opened from; an empty one when none was given. */
    val currentNavigationComponent: NavigationComponent
        get() = arguments?.getSerializable(ARG_NAVIGATION_COMPONENT) as? NavigationComponent ?: NavigationComponent(null, "", "")

    /** The page's event name: its navigation entry's id. */
    open val eventName: String
        get() = currentNavigationComponent.id

    companion object {
        const val ARG_NAVIGATION_COMPONENT = "navigation_component"
    }
}
