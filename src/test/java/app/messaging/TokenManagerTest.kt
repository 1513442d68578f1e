/*
 * Tests that the push-token refresh at app start, and a later onNewToken, both send the token to
 * the fake backend and store it in the preferences. awaitSentTokens waits for the backend to reach
 * a given number of received tokens, polling because the work runs off the test thread.
 */
package app.messaging

import android.os.Looper
import api.FakeTvBackend
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TokenManagerTest {

    /**
     * The cast requires the component to hold a FakeTvBackend; the initializer throws otherwise.
     */
    private val backend = ExApplication.appComponent().tvApi as FakeTvBackend
    private val prefs = ExApplication.appComponent().appPreferences

    /** The refresh runs on IO and its Firebase listeners on the main looper. */
    private fun awaitSentTokens(count: Int) {
        // At most 200 rounds of idling and a 25 ms sleep, about five seconds. Once enough tokens
        // have arrived, the remaining rounds do nothing.
        repeat(200) {
            if (backend.pushTokens.size < count) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(25)
            }
        }
        // The count must match exactly, so an extra token fails as well as a missing one.
        assertEquals(count, backend.pushTokens.size)
    }

    @Test
    fun refreshAtStartStoresIdAndTokenAndTheBackendHoldsIt() {
        awaitSentTokens(1)
        val token = FirebaseMessaging.getInstance().token.result
        assertEquals(FirebaseInstallations.getInstance().id.result, prefs.getFirebaseInstanceId())
        assertEquals(token, prefs.getFirebaseToken())
        // Each entry pairs a sender name with the token, and the start-up refresh must have sent
        // exactly one.
        assertEquals("MyFirebaseMessaging" to token, backend.pushTokens.single())
        assertTrue("global" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun newTokenReachesTheBackendAfterTheFirstRefresh() {
        awaitSentTokens(1)
        // The flag must already be set by the first refresh before the new token is given.
        assertTrue(prefs.getGcmTokenFlag())
        // Calls onNewToken directly on a created service instead of going through Firebase.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("new")
        awaitSentTokens(2)
        assertEquals("MyFirebaseMessaging" to "new", backend.pushTokens.last())
        assertEquals("new", prefs.getFirebaseToken())
    }
}
