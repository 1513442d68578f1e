/*
 * A base fragment that injects a translator, flavour constants and preferences, and sends one
 * analytics event when it resumes. The event is sent with eventKey and eventParams only if the key
 * is not blank and the arguments do not yet carry the sent flag. That flag is then stored in the
 * arguments, so later resumes skip the event. For MemberEditFragment instances, the params carry a
 * page id built from the arguments.
 */
package app.activity.base

import analytics.AnalyticsTracker
import analytics.TrackableEvent
import android.os.Bundle
import app.prefs.AppPreferences
import app.shared.AnalyticsHolder
import app.norvator.tv.norvator.ExApplication
import flavor.FlavorConstants
import javax.inject.Inject
import members.MemberEditFragment
import mvp.BaseFragment
import translation.Translator

open class PageFragment : BaseFragment(), TrackableEvent {

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var flavorConstants: FlavorConstants

    @Inject
    lateinit var sharedPrefs: AppPreferences

    open fun isAnalyticsEnabled(): Boolean = false

    override val isTracked: Boolean
        get() = super.isTracked

    override val eventName: String get() = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so that the fields are set before the base class's
        // creation code runs.
        ExApplication.appComponent().injectPageFragment(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        val eventSent = arguments?.getBoolean(KEY_EVENT_SENT) ?: false
        val key = eventKey.takeIf { it.isNotBlank() && !eventSent }
        if (key != null) {
            AnalyticsHolder.tracker.event(key, eventParams)
            // The flag lives in the arguments, which are kept when the fragment is recreated, so
            // the event is not sent again. A new Bundle is made if there were no arguments.
            arguments = (arguments ?: Bundle()).apply {
                putBoolean(KEY_EVENT_SENT, true)
            }
        }
        super.onResume()
    }

    // Uses BaseFragment's default event name, not the empty override above
    open val eventKey: String
        get() = super.eventName

    protected val analyticsTracker: AnalyticsTracker
        get() = AnalyticsHolder.tracker

    override val eventParams: Map<String, String>?
        get() = if (this is MemberEditFragment) {
            // Example: with page_id "a" and currentPageId "b" this gives "a, b". A missing page_id
            // gives "null, b".
            mapOf("page_id" to "${arguments?.getString("page_id")}, $currentPageId")
        } else null

    open val currentPageId: String
        get() = if (this is MemberEditFragment) {
            // A current_page_id argument is preferred, and currentNavigationComponent.id is used
            // when that argument is absent or null.
            arguments?.takeIf { it.containsKey("current_page_id") }?.getString("current_page_id")
                ?: currentNavigationComponent.id
        } else ""

    companion object {
        private const val KEY_EVENT_SENT = "key_event_sent"
    }
}
