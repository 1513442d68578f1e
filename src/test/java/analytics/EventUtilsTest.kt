/*
 * Robolectric tests of the analytics helpers: sent-event marks kept on a fragment, the email and
 * phone patterns, and each authentication function's base event name.
 */
package analytics

import androidx.fragment.app.Fragment
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventUtilsTest {

    @Test
    fun marksSentEventsInArguments() {
        val fragment = Fragment()
        fragment.markEventSent("login_start")
        assertTrue(fragment.hasSentEvent("login_start"))
        assertFalse(fragment.hasSentEvent("login_done"))
        // A fresh fragment given the same arguments still sees the mark, so the mark is stored in
        // the arguments bundle and not in the fragment itself.
        assertTrue(Fragment().apply { arguments = fragment.arguments }.hasSentEvent("login_start"))
    }

    @Test
    fun patternsAndBaseEventNames() {
        assertTrue(emailRegex.matches("a.b+c@mail-x.example.com"))
        assertFalse(emailRegex.matches("a@b"))
        listOf("0612345678", "06123456789", "612345678").forEach { assertTrue(it, phoneRegex.matches(it)) }
        listOf("061234567", "012345678", "6123456789").forEach { assertFalse(it, phoneRegex.matches(it)) }
        // Two functions share the create_account_ prefix, and the expected list follows the enum's
        // declaration order.
        assertEquals(listOf("login_", "create_account_", "create_account_", "voucher_"),
            AuthenticationFunction.values().map { it.baseEventName() })
    }
}
