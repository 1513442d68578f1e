/*
 * Tests the session manager's login, retry, backoff and logout flows against FakeTvBackend. Most
 * tests run in runTest, so retry delays pass in virtual time and currentTime gives the total
 * waited. smsLogin sets up a TVAPI login the way the SMS flow does, using the code the backend put
 * in its outbox. Tests then revoke or fake tokens on the backend to drive the failure paths.
 * Logout and backoff events are collected on backgroundScope with an unconfined dispatcher, so
 * each emission is recorded as it happens.
 */
package app.activity.base

import android.content.Intent
import android.os.Looper
import api.FakeTvBackend
import app.di.AppComponentImpl
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import presenter.SmsAuthenticationUseCase
import java.net.CookieHandler
import java.net.CookieManager

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SessionManagerTest {

    private val component = ExApplication.appComponent() as AppComponentImpl
    private val backend = component.tvApi as FakeTvBackend
    private val prefs = component.appPreferences
    private val session = component.sessionManager

    /** The SMS login's use case saves the TVAPI authentication and the SSO token the backend grants. */
    private fun smsLogin() = runBlocking {
        val encrypted = backend.requestSmsCode("123456789")
        // The last outbox entry holds the code sent to that number, so the login completes without
        // user input.
        SmsAuthenticationUseCase(backend, prefs).execute(encrypted, backend.outbox.last().code)
    }

    @Test
    fun tvApiLoginWithSavedSsoTokenStoresWhatItReturns() {
        backend.provision = TvApiProvision(session = SessionProperties(brand = "provisioned", provisionData = "data"))
        smsLogin()
        val token = session.fetchValidToken()
        val account = backend.sessions.getValue(token!!)
        assertEquals("123456789", prefs.getUserLogin())
        assertEquals(account.guid, prefs.getUserGUID())
        // No provision data at first: SessionController re-requests it and logs in with its session.
        assertEquals("provisioned", prefs.getBrandNameFromLogin())
        // The stored SSO token is the one the backend granted, recognised by its refresh- prefix.
        assertTrue(prefs.getSsoToken()!!.startsWith("refresh-"))
        assertEquals(token, session.getToken())
        // A replay cache of size one means one login event is held for collectors that arrive
        // late.
        assertEquals(1, session.logInEvent.replayCache.size)
    }

    @Test
    fun sapiLoginPairsAndStoresWhatItReturns() {
        // No SMS login has been done here, so per this test fetchValidToken goes through SAPI
        // pairing.
        val account = backend.sessions.getValue(session.fetchValidToken()!!)
        assertEquals(account.guid, prefs.getUserGUID())
        // The kept pair hash pairs again to the same account.
        session.expireToken()
        // assertSame shows that the very same account object is reached, not an equal copy.
        assertSame(account, backend.sessions.getValue(session.fetchValidToken()!!))
    }

    @Test
    fun errorShowsAndClearsBackoffAndComesBackWithLogOut() = runTest {
        prefs.setAuthentication(AuthenticationApi.TVAPI)
        // "not-issued" is a token the fake backend never granted, so every login attempt fails
        // with "Invalid token".
        prefs.setSsoToken("not-issued")
        // The login runs in async so the test can read the backoff state while it waits.
        val result = async { session.loginWithRetry(handleRetry = true) }
        runCurrent()
        assertEquals(BackoffOSDData("Invalid token", 5), component.backOffState.backOffEvent.value)
        // The error is still shown at exactly 5000 ms and gone 1 ms later, so the backoff wait
        // lasts 5000 ms.
        advanceTimeBy(5000)
        assertNotNull(component.backOffState.backOffEvent.value)
        advanceTimeBy(1)
        assertNull(component.backOffState.backOffEvent.value)
        // With handleRetry = true the final error asks for logout and the token is cleared.
        assertTrue((result.await() as NorvatorErrorResult).error.logOut)
        assertFalse(session.hasToken())
    }

    @Test
    fun failingLoginIsRetriedUpToMaxRetry() = runTest {
        prefs.setAuthentication(AuthenticationApi.TVAPI)
        prefs.setSsoToken("not-issued")
        val shown = mutableListOf<BackoffOSDData>()
        // filterNotNull skips the cleared states, so only shown backoffs are counted.
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) {
            component.backOffState.backOffEvent.filterNotNull().toList(shown)
        }
        val result = session.loginWithRetry() as NorvatorErrorResult
        assertEquals(20, shown.size)
        // The expected virtual time is (20 + 19) * 5000 = 195000 ms summed over all the retries.
        assertEquals((20 + 19) * 5000L, currentTime)
        // Without handleRetry, running out of retries does not ask for logout.
        assertFalse(result.error.logOut)
    }

    @Test
    fun unknownMemberResetsTheSelectionAndTheRetryLogsIn() = runTest {
        smsLogin()
        // Member id 7 is unknown to the backend; the login resets it to "0", and the retry
        // succeeds after 10000 ms of virtual time.
        prefs.setMemberId("7")
        assertNotNull(session.loginWithRetry().getData())
        assertEquals("0", prefs.getMemberId())
        assertEquals(10_000L, currentTime)
    }

    @Test
    fun logOutEmitsOnceAndClearsTheLogin() = runTest {
        smsLogin()
        session.fetchValidToken()
        val events = mutableListOf<AuthenticationApi>()
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { session.getLogOutEvent().toList(events) }
        // Two concurrent logOut calls give a single TVAPI logout event.
        listOf(launch { session.logOut() }, launch { session.logOut() }).joinAll()
        assertEquals(listOf(AuthenticationApi.TVAPI), events)
        assertFalse(session.hasToken())
        assertNull(prefs.getSsoToken())
    }

    @Test
    fun loginRefusedWithLogOutLogsOutAtOnce() = runTest {
        smsLogin()
        session.fetchValidToken()
        // Once the SSO token is revoked, the login fails at once with a logout event and no
        // backoff, after 2000 ms of virtual time.
        backend.revoke(prefs.getSsoToken()!!)
        val events = mutableListOf<AuthenticationApi>()
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { session.getLogOutEvent().toList(events) }
        val result = session.loginWithRetry() as NorvatorErrorResult
        assertEquals("Session expired", result.error.message)
        assertEquals(1, events.size)
        assertNull(component.backOffState.backOffEvent.value)
        assertEquals(2000L, currentTime)
    }

    @Test
    fun tickerGivesTheDevicesSessionStatusAndStatusOneLogsOut() = runTest {
        val token = session.fetchValidToken()!!
        // The ticker reports 0 while the token is valid and 1 once it has been revoked.
        assertEquals(0, component.ticker().first())
        backend.revoke(token)
        assertEquals(1, component.ticker().first())
        val events = mutableListOf<AuthenticationApi>()
        backgroundScope.launch(UnconfinedTestDispatcher(testScheduler)) { session.getLogOutEvent().toList(events) }
        // A cookie store with no cookies for the backend doesn't skip the ticker.
        CookieHandler.setDefault(CookieManager())
        try {
            assertTrue(session.loginWithRetry() is ErrorResult)
        } finally {
            // Restores the default cookie handler so the store set here cannot affect other tests.
            CookieHandler.setDefault(null)
        }
        assertEquals(listOf(AuthenticationApi.SAPI), events)
        assertNull(prefs.getSsoToken())
    }

    @Test
    fun loginCancelledWhileLoggingOutLeavesTheNextLoginFreeToLogOut() = runTest {
        backend.revoke(session.fetchValidToken()!!)
        // The login starts against a revoked token and is cancelled 1000 ms later, while it is
        // logging out.
        val login = launch { session.loginWithRetry() }
        advanceTimeBy(1000)
        login.cancel()
        prefs.setSsoToken("kept")
        // The next login neither waits on the lock nor skips its logout, which clears the login.
        val next = withContext(Dispatchers.Default) {
            // Runs on Dispatchers.Default with a real 5-second timeout, so a login stuck on the
            // lock yields null and fails the check below instead of hanging.
            withTimeoutOrNull(5000) { session.loginWithRetries(null, null, false, 0, null, false, 0, false) }
        }
        assertTrue(next is ErrorResult)
        assertNull(prefs.getSsoToken())
    }

    @Test
    fun sessionChangedBroadcastFetchesAToken() {
        smsLogin()
        val app = RuntimeEnvironment.getApplication()
        // Up to 100 rounds of broadcast, main-looper idle and 50 ms sleep, stopping the broadcasts
        // once a token is present.
        repeat(100) {
            if (!session.hasToken()) {
                app.sendBroadcast(Intent("sessionChanged"))
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
        }
        assertTrue(session.hasToken())
    }
}
