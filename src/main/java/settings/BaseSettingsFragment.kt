/*
 * Base for settings pages. It inflates a shared page layout, places the subclass's content layout
 * inside its content frame, and then sets the toolbar title. Unless the subclass blocks back
 * navigation, it also adds a back button that forwards to the activity's back handling. The
 * translator, preferences and Play Services availability are fetched again from the app component,
 * or checked again, on every access.
 */
package settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.prefs.AppPreferences
import app.shared.AnalyticsHolder
import nl.streamgroup.skylinksk.R
import playback.PlaybackLauncher
import translation.Translator

/** A settings page: a toolbar with the page's title and back button above the page's own content layout. */
abstract class BaseSettingsFragment : Fragment() {

    abstract val title: String

    @get:LayoutRes
    abstract val contentLayoutRes: Int

    /** The analytics key sent when the page is shown; blank sends nothing. */
    open val pageKey: String = ""

    open fun isBackNavigationBlocked(): Boolean = false

    val translator: Translator
        get() = ExApplication.appComponent().translator

    val sharedPrefs: AppPreferences
        get() = ExApplication.appComponent().appPreferences

    val isPlayServicesAvailable: Boolean
        get() = PlaybackLauncher.isPlayServicesAvailable(requireContext())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = inflater.inflate(R.layout.settings_page, container, false)
        // attachToRoot true places the content inside the page's frame, while the outer page view
        // is what the fragment returns.
        inflater.inflate(contentLayoutRes, page.findViewById<FrameLayout>(R.id.settings_content), true)
        return page
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<TopComponentToolbar>(R.id.settings_toolbar)
        toolbar.setTitle(title)
        if (!isBackNavigationBlocked()) toolbar.setupBackButton { requireActivity().onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so each return to the page sends its key again.
        if (pageKey.isNotBlank()) AnalyticsHolder.tracker.trackPageOpened(pageKey)
    }
}
