/*
 * Checks that RemovedMemberUseCase reports the selected member id only when the fake backend no
 * longer lists it. Each case stores a selection in preferences and collects the use case's flow to
 * its end with runBlocking, so the flow must complete.
 */
package members

import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.Member
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemovedMemberUseCaseTest {

    @Test
    fun onlyASelectedMemberMissingFromTheBackendIsReported() {
        val component = ExApplication.appComponent()
        val backend = component.tvApi as FakeTvBackend
        val prefs = component.appPreferences
        val useCase = RemovedMemberUseCase(backend, prefs)
        backend.members["m1"] = Member("m1", "Anna")
        fun eventsFor(selected: String): List<String> {
            prefs.setMemberId(selected)
            return runBlocking { useCase.removalEvents().toList() }
        }

        assertEquals(emptyList<String>(), eventsFor("m1"))
        // m2 is selected but only m1 is in the backend, so m2 is the one event.
        assertEquals(listOf("m2"), eventsFor("m2"))
        // No member set, or the selection reset: nothing to check.
        assertEquals(emptyList<String>(), eventsFor("-1"))
        assertEquals(emptyList<String>(), eventsFor("0"))
    }
}
