/*
 * Tests PageFragment's page analytics event and MemberEditFragment's event params. The init block
 * replaces the global AnalyticsHolder.tracker with a NoOp delegate that records event names, and
 * the @After method puts a plain NoOp tracker back so the recording one does not leak into other
 * tests.
 */
package app.activity.base

import analytics.AnalyticsTracker
import analytics.NoOpAnalyticsTracker
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.shared.AnalyticsHolder
import members.MemberEditFragment
import mvp.BaseFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageFragmentTest {

    private val events = mutableListOf<String>()

    init {
        AnalyticsHolder.tracker = object : AnalyticsTracker by NoOpAnalyticsTracker() {
            override fun event(name: String, params: Map<String, String>?) {
                events += name
            }
        }
    }

    @After
    fun restoreTracker() {
        AnalyticsHolder.tracker = NoOpAnalyticsTracker()
    }

    /**
     * Builds a page whose navigation component carries id as its page id and a null key.
     */
    private fun page(id: String) = PageFragment().apply {
        arguments = bundleOf(BaseFragment.ARG_NAVIGATION_COMPONENT to NavigationComponent(null, "Title", id))
    }

    @Test
    fun sendsPageEventOncePerFragmentInstance() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(page("home_page"), "home").add(page(" "), "blank").commitNow()
        controller.pause().resume()
        // Neither pause and resume nor recreating the activity adds an event; only one home_page
        // is recorded.
        controller.recreate()
        assertEquals(listOf("home_page"), events)

        // A new instance with the same id sends the event again.
        controller.get().supportFragmentManager.beginTransaction().add(page("home_page"), "again").commitNow()
        assertEquals(listOf("home_page", "home_page"), events)
    }

    @Test
    fun memberEditParamsJoinPageIdWithCurrentPage() {
        val edit = MemberEditFragment().apply { arguments = bundleOf("page_id" to "abc", "current_page_id" to "42") }
        // page_id and current_page_id are joined with ", " under the page_id key.
        assertEquals(mapOf("page_id" to "abc, 42"), edit.eventParams)
        edit.arguments = bundleOf(BaseFragment.ARG_NAVIGATION_COMPONENT to NavigationComponent(null, "", "nav"))
        // With no page_id argument, the first part is the string null and the second is the
        // navigation component's id.
        assertEquals(mapOf("page_id" to "null, nav"), edit.eventParams)
        // A plain PageFragment has no event params.
        assertNull(page("home_page").eventParams)
    }
}
