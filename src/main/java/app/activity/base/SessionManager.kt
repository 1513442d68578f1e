/*
 * Keeps the login session: it obtains an expirable session token by logging in through either a TV
 * API SSO token strategy or a pairing-based SAPI flow, copies each successful login response into
 * preferences, and handles error backoff, retries and logout. Callers enter through
 * fetchValidToken or loginWithRetries, which lead to loginWithRetry, then to
 * reRequestProvisionUseCase or login. login holds the lock while it expires the old token and
 * performs the network call, then hands the result to processLoginResult, which stores a success
 * or backs off and may recurse through loginWithRetry. The token, hadTokenBeforeLogin,
 * backoffValue and the lock are shared by all of these paths, and concurrent callers wait on the
 * lock. A collector started at construction runs fetchValidToken on each "sessionChanged"
 * broadcast.
 */
package app.activity.base

import analytics.AnalyticsTracker
import android.util.Log
import api.TvApi
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.BackoffOSDData
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.getSsoTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType
import cache.CacheCleaner
import device.DeviceInfoProvider
import emarsys.EmarsysHelper
import flavor.FlavorConstants
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import messaging.MessageQueue
import network.BaseUrlHelper
import pairing.ParingTransaction
import parsing.SsoStrategyFactory
import app.parsing.TickerFlow
import app.prefs.AppPreferences
import prefs.BroadcastIntentMap
import provider.ComponentProvider
import provider.DataProvider
import provision.SessionProvision
import shared.SessionLock
import java.net.CookieHandler
import java.net.URI
import java.util.concurrent.TimeUnit

/**
 * Implements SessionHandler. loginWithRetry passes this instance to
 * reRequestProvisionUseCase.reRequest, together with every login argument it received.
 */
class SessionManager(
        private val sharedPrefs: AppPreferences,
        private val deviceInfoProvider: DeviceInfoProvider,
        private val platformProvider: PlatformInfo,
        private val emarsysHelper: EmarsysHelper,
        private val cacheCleaner: CacheCleaner,
        private val api: TvApi,
        private val featureLevel: Int,
        private val sessionProvisionProvider: SessionProvision,
        private val backoffEvent: BackOffState,
        private val loginGlobalEvent: @JvmSuppressWildcards MutableSharedFlow<String?>,
        private val baseUrlHelper: BaseUrlHelper,
        private val paringTransaction: ParingTransaction,
        private val messageQueue: MessageQueue,
        private val broadcastIntentMap: BroadcastIntentMap,
        private val componentProvider: ComponentProvider,
        private val dataProvider: DataProvider,
        private val reRequestProvisionUseCase: SessionController,
        flavorConstants: FlavorConstants
) : SessionHandler {

    /**
     * login holds this for the whole network login. fetchValidToken and loginWithRetries wait on
     * it with a timeout of backoffValue + 1000 ms.
     */
    private val lock = SessionLock()
    /**
     * Fallback brand for the login request when the session properties carry none.
     */
    private val brand = flavorConstants.getBrand()
    /**
     * Milliseconds. It is set to 5000 before and after each backoff and holds the server value
     * during the wait, so waiters get longer timeouts: a server backoff of 30 gives 30000, and
     * lock waits use 31000 ms.
     */
    private var backoffValue: Long = 5000

    /**
     * Private emitter. logOut emits the stored authentication API on it, and callers reach it only
     * through the LogOutEvent wrapper.
     */
    private val _logOutEvent = MutableSharedFlow<AuthenticationApi>()
    /**
     * Re-read from dataProvider on every access rather than cached.
     */
    private val analyticsTracker: AnalyticsTracker get() = dataProvider.analyticsTracker()

    /**
     * Uses a SupervisorJob, so a failing child coroutine does not cancel the session-change
     * collector.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Starts empty and is replaced by each successful login. getToken exposes only its live value,
     * while buildLoginParameters can also send expiredValue.
     */
    private var expirableToken: Expirable<String> = Expirable(null)

    /** Whether a token was held when the running login began, before login() expired it. */
    private var hadTokenBeforeLogin = false

    /**
     * A replay of 1 lets a collector that subscribes after a login still receive that login.
     */
    override val logInEvent = MutableSharedFlow<Unit>(1)

    /**
     * Handed out by getLogOutEvent, so outside code never gets the mutable flow.
     */
    private val logOutEvent = LogOutEvent(_logOutEvent)

    /**
     * The collector is started during construction, so any "sessionChanged" broadcast after that
     * triggers a login.
     */
    init {
        startSessionChangeListener()
    }

    private fun createBackoffData(backoffInMillis: Long, message: String): BackoffOSDData {
        // Truncates to whole seconds: 1500 ms becomes 1 s.
        val offsetInSeconds = TimeUnit.MILLISECONDS.toSeconds(backoffInMillis)
        return BackoffOSDData(message, offsetInSeconds)
    }

    // true when the cookie store already holds cookies for the base URL
    private fun hasSessionCookie(): Boolean {
        val uri = URI(baseUrlHelper.baseUrl)
        // Asks the default handler which cookies it would send to the base URL, passing no request
        // headers.
        val headers = CookieHandler.getDefault()?.get(uri, emptyMap())
        // Looks for a non-empty "Cookie" entry in the headers returned for the base URL. With no
        // default CookieHandler the result is false.
        return headers?.get("Cookie")?.isNotEmpty() ?: false
    }

    /**
     * Copies every field of a successful response into preferences, publishes the new token,
     * clears caches as the response asks, emits logInEvent and returns the same result unchanged.
     * Because the token is assigned first, getToken already returns it when logInEvent fires.
     */
    private fun storeLoginResult(result: SuccessResult<TvApiLoginResult>): Result<TvApiLoginResult> {
        val results = result.data

        expirableToken = results.expirableToken
        sharedPrefs.setConsentGiven(results.hasConsentBeenGiven)
        sharedPrefs.setDemoUser(results.demo ?: false)
        sharedPrefs.setUserName(results.userName)
        sharedPrefs.setCommunityNameValue(results.communityName.orEmpty())
        sharedPrefs.setBrandNameFromLogin(results.brandName.orEmpty())
        sharedPrefs.setResellerId(results.resellerId)
        sharedPrefs.setUserLogin(results.userLogin)
        sharedPrefs.setUserGuid(results.userGUID)
        sharedPrefs.setCountryCode(results.countryCode)
        sharedPrefs.setPgIconType(getParentalIconType(results.countryCode))
        // The language is overwritten only when the response has one. The SSO token takes
        // precedence over the refresh token; when neither is present, the stored token is kept.
        results.lang?.let { sharedPrefs.setLanguageCode(it) }
        (results.ssoToken
                ?: results.refreshToken)?.let { sharedPrefs.setSsoToken(it) }

        // Written even when params is missing, so a null replaces any earlier status.
        sharedPrefs.setUserStatus(results.params?.userStatus)
        // The server gives seconds. A missing interval defaults to 120 s, which is stored as
        // 120000 ms.
        sharedPrefs.setFingerprintTimeIntervalMillis(
                TimeUnit.SECONDS.toMillis(
                        results.params?.fingerprintTimeInterval?.toLong() ?: 120
                )
        )
        sharedPrefs.setFingerprintKey(results.params?.fingerprintKey)
        sharedPrefs.setFingerprintIsAliveUrl(results.params?.fingerprintIsAliveUrl)
        // A missing generation date is stored as 0.
        sharedPrefs.setFingerprintKeyGenDate(results.params?.fingerprintKeyGenDate ?: 0)
        sharedPrefs.setUserSubscriberId(results.params?.userSubscriberId)

        messageQueue.publish(results.expirableToken)

        // reload takes precedence: when both flags are true, only clearAll runs. A null flag
        // counts as false.
        when {
            result.data.reload == true -> cacheCleaner.clearAll()

            result.data.update == true -> cacheCleaner.clearCache(CacheType.Entitlements)
        }

        // Emitted last, after preferences and caches reflect the new login.
        logInEvent.tryEmit(Unit)

        return result
    }

    /**
     * Used only for "No such member". It commits preferences before the backoff wait and otherwise
     * behaves like handleBackoffError.
     */
    private suspend fun <T> resetAndHandleBackoff(result: NorvatorErrorResult<T>): NorvatorErrorResult<T> {
        sharedPrefs.commit()
        return handleBackoffError(result)
    }

    /**
     * Any code not listed, including null, maps to Nicam.
     */
    private fun getParentalIconType(countryCode: String?) = when (countryCode) {
        "DE", "AT" -> PGIconType.FSK
        "RO" -> PGIconType.CNC
        "VN" -> PGIconType.Vietnam
        else -> PGIconType.Nicam
    }

    /**
     * Ensures that only one backoff OSD is shown at a time. If a backoff is already active, the
     * caller waits for its remaining seconds: 12 s left means a delay of 12000 ms. Otherwise the
     * caller shows the data, waits delayValue ms, then clears it with null.
     */
    private suspend fun waitBackoff(data: BackoffOSDData, delayValue: Long) {
        val value = backoffEvent.getCurrentValue()
        if (value != null) { //already in backoff state
            backoffEvent.currentBackOffValueInSec?.let {
                if (it > 0) {
                    delay(TimeUnit.SECONDS.toMillis(it))
                }
            }
        } else {
            backoffEvent.emitValue(data)
            delay(delayValue)
            backoffEvent.emitValue(null)
        }
    }

    /**
     * Waits out the server backoff and then flags the error as a logout. A backoff of 30 sets
     * backoffValue to 30000 ms; with no backoff field it stays 5000. The caller gets a copy with
     * logOut = true, and the original result is not changed.
     */
    private suspend fun <T> handleBackoffError(result: NorvatorErrorResult<T>): NorvatorErrorResult<T> {
        backoffValue = 5000
        result.error.backoff?.let { backoffValue = it.toLong() * 1000 }

        // A label, when present, is shown instead of the raw message.
        val message: String = result.error.label ?: result.error.message
        val backoffData = createBackoffData(backoffValue, message)
        waitBackoff(backoffData, delayValue = backoffValue)
        backoffValue = 5000
        return result.copy(error = result.error.copy(logOut = true))
    }

    /**
     * Builds the request, calls api.login and emits the community name (possibly null) on
     * loginGlobalEvent before returning the response. API failures propagate to the runSafely
     * block of the caller.
     */
    private suspend fun performLogin(
            sapiToken: String?,
            ssoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            removeDevice: String? = null,
            ssoRefresh: Boolean = false
    ): TvApiLoginResult {
        // Rewrites the prefix of an "oro" token: "oro123" is sent as "sol123". Other tokens and
        // null pass through unchanged.
        val token = sapiToken?.takeIf { it.substring(0, 3) == "oro" }?.let { "sol${it.substring(3)}" } ?: sapiToken


        val request: LoginParameters = buildLoginParameters(
                token,
                ssoToken,
                sessionProperties,
                featureLevel,
                sendOldToken,
                removeDevice,
                ssoRefresh
        )
        val response = api.login(request)
        loginGlobalEvent.emit(response.communityName)
        return response
    }

    /**
     * Combines device info, the token strategy, session properties, preferences and the stored
     * token into a single request.
     */
    private fun buildLoginParameters(
            sapiToken: String?,
            ssoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            featureLevel: Int,
            sendOldToken: Boolean,
            removeDevice: String?,
            ssoRefresh: Boolean
    ): LoginParameters {
        val deviceInfo = deviceInfoProvider.deviceInfo()

        // Each token is looked up by type. With a null strategy, as on the SAPI path, all three
        // are null and only sapiToken identifies the user.
        val ssoAuthToken = ssoToken?.getToken(TokenStrategyType.SSO)
        val refreshToken = ssoToken?.getToken(TokenStrategyType.REFRESH)
        val m7SSoToken = ssoToken?.getToken(TokenStrategyType.M7SSO)

        val model = deviceInfo.deviceModel
        val imageVersion = deviceInfo.appVersion
        val softwareVersion = deviceInfo.osVersion
        val serialNumber = deviceInfo.deviceSerial
        val deviceType = deviceInfo.deviceType
        val deviceOem = deviceInfo.deviceOem
        // The brand from session properties takes precedence over the flavor brand.
        val brand = sessionProperties?.brand ?: this.brand

        // With sendOldToken it sends the live value, or expiredValue when there is none; otherwise
        // no token is sent.
        val token = if (sendOldToken) expirableToken.value ?: expirableToken.expiredValue else null

        // A member id of "-1" is sent as "0", and any other id is sent as stored.
        val sessionId = sharedPrefs.getMemberId().let {
            if (it == "-1") "0" else it
        }

        // Session properties take precedence over the stored provision. The result is null when
        // neither has provision data.
        val provisionData = resolveProvisionData(sessionProperties)

        val language = deviceInfo.language

        val deviceName = deviceInfo.devicePrettyName

        val platform = platformProvider.platformName()

        return LoginParameters(
                deviceType = deviceType,
                model = model,
                serialNumber = serialNumber,
                deviceOem = deviceOem,
                softwareVersion = softwareVersion,
                imageVersion = imageVersion,
                deviceName = deviceName,
                sessionId = sessionId,
                sapiToken = sapiToken,
                ssoToken = ssoAuthToken,
                m7SsoToken = m7SSoToken,
                refreshToken = refreshToken,
                removeDevice = removeDevice,
                token = token,
                brand = brand,
                platform = platform,
                provisionData = provisionData,
                featureLevel = featureLevel,
                language = language,
                ssoRefresh = ssoRefresh
        )
    }

    /**
     * Returns null when no SSO token is stored; otherwise it builds a strategy from the stored
     * token and the current provision.
     */
    private fun loadSsoTokenStrategy(): SSOTokenStrategy? {
        val authToken = sharedPrefs.getSsoToken() ?: return null
        return SsoStrategyFactory.create(
                tvApiProvision = sessionProvisionProvider.provision(),
                token = authToken
        )
    }

    /**
     * loginWithRetry also calls this, to decide whether provision must be re-requested before a TV
     * API login.
     */
    private fun resolveProvisionData(sessionProperties: SessionProperties?): String? {
        return sessionProperties?.provisionData
                ?: sessionProvisionProvider.provision()?.session?.provisionData
    }

    private fun startSessionChangeListener() {
        scope.launch {
            // Collection is sequential, and fetchValidToken blocks, so a second broadcast is
            // handled only after the login for the first one returns.
            broadcastIntentMap.flowFor("sessionChanged")
                    .collect { fetchValidToken() }
        }
    }

    private suspend fun fetchSsoTokenAndSession(): Pair<SSOToken, SessionProperties?> {
        // Pairing completes before provision is requested. A failure in either propagates to the
        // runSafely block in loginWithSso.
        val token = paringTransaction.startPairing()
        val sessionProperties = sessionProvisionProvider.requestProvision()?.session

        return token to sessionProperties
    }

    private fun shouldRefreshSso(ssoRefresh: Boolean, forcedRefreshDelay: Int): Boolean {
        // Suppresses a refresh within forcedRefreshDelay seconds of the last login. With the last
        // login at 1000000 and a delay of 60, the result is false until 1060000; from then on it
        // is ssoRefresh. A delay of 0 always passes ssoRefresh through unless the last login time
        // is in the future.
        return if (sharedPrefs.getLastLoginTime() + (forcedRefreshDelay * 1000L) > getNow()) {
            false
        } else {
            ssoRefresh
        }
    }

    /**
     * A success records the login time and is stored. A server error updates the stored SSO token
     * and is then either returned, turned into a logout, or backed off and retried. Any other
     * result is returned untouched.
     */
    private suspend fun processLoginResult(
            tvApiSsoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            handleRetry: Boolean,
            result: Result<TvApiLoginResult>
    ): Result<TvApiLoginResult> {
        // Replaced by a strategy taken from the error, so a retry sends the newer token.
        var ssoTokenToReturn = tvApiSsoToken
        return when (result) {
            is SuccessResult -> {
                sharedPrefs.setLastLoginTime(getNow())
                return storeLoginResult(result)
            }

            is NorvatorErrorResult -> {
                val norvatorError = result.error
                val message = norvatorError.message
                analyticsTracker.trackMessageShown(message)
                getSsoTokenStrategy(norvatorError)?.let {
                    sharedPrefs.setSsoToken(it.token)
                    ssoTokenToReturn = it
                }
                // Runs after the strategy from the error is saved, so when both are present this
                // raw token is the one left in preferences.
                norvatorError.ssoToken?.let { sharedPrefs.setSsoToken(it) }

                // Branch order matters. "No such member" wins even when a device list or a logout
                // flag is also present. A device list returns at once, with no backoff or retry,
                // and a logout flag logs out and returns.
                val handledResult = when {
                    message == "No such member" -> {
                        resetAndHandleBackoff(result)
                    }

                    norvatorError.solution?.deviceList != null -> {
                        return result
                    }

                    norvatorError.logOut -> {
                        logOut()
                        return result
                    }

                    else -> handleBackoffError(result)
                }
                // With handleRetry the backed-off result is returned without retrying. Otherwise
                // login runs again until MAX_RETRY: from invocationCount 18 the next count is 19
                // and it retries, but from 19 the next count is 20 and the original result comes
                // back, without the logOut flag added by the backoff.
                if (handleRetry) handledResult
                else {
                    val nextInvocationCount = invocationCount + 1
                    if (nextInvocationCount >= MAX_RETRY) {
                        result
                    } else {
                        loginWithRetry(
                                ssoToken = ssoTokenToReturn,
                                sessionProperties = sessionProperties,
                                sendOldToken = sendOldToken,
                                invocationCount = nextInvocationCount,
                                removeDevice = removeDevice
                        )
                    }
                }
            }

            else -> {
                // Covers failures wrapped by runSafely and the unknown-authentication error: no
                // backoff and no retry.
                result
            }
        }
    }

    /**
     * Returns 0 without consulting the ticker when a session cookie exists. Status 1 always logs
     * out. Status 2 logs out only when no token was held before this login. Any non-zero status
     * makes loginWithSso fail.
     */
    private suspend fun processBackoffErrors(): Int {
        var status = 0

        if (hasSessionCookie()) {
            return status
        }

        val component = componentProvider.component()

        // login() set hadTokenBeforeLogin before expiring the token, because hasToken() can no
        // longer report the earlier token by the time this runs.
        status = TickerFlow.awaitStatus(component.ticker())
        if (status == 1) {
            logOut()
        } else if (status == 2 && !hadTokenBeforeLogin) {
            logOut()
        }
        return status
    }


    /**
     * A non-zero status throws before pairing starts, so no pairing or login request is made. The
     * token from pairing goes out as sapiToken, with no SSO strategy.
     */
    private suspend fun loginWithSso(
            sendOldToken: Boolean
    ): Result<TvApiLoginResult> {
        return ResultFactory.runSafely {
            val state = processBackoffErrors()
            if (state != 0)
                throw Throwable("Error login response")

            val (token, sessionProperties) = fetchSsoTokenAndSession()
            performLogin(
                    sapiToken = token.ssoToken,
                    ssoToken = null,
                    sessionProperties = sessionProperties,
                    sendOldToken = sendOldToken
            )
        }

    }

    /**
     * The strategy supplies every token and sapiToken stays null. A thrown API error is left to
     * ResultFactory.runSafely.
     */
    private suspend fun loginWithTvApi(
            tvApiSsoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            removeDevice: String?,
            shouldRefreshSso: Boolean
    ): Result<TvApiLoginResult> {

        return ResultFactory.runSafely {
            performLogin(
                    sapiToken = null,
                    ssoToken = tvApiSsoToken,
                    sessionProperties = sessionProperties,
                    sendOldToken = sendOldToken,
                    removeDevice = removeDevice,
                    ssoRefresh = shouldRefreshSso
            )
        }
    }

    /**
     * Never starts a login: it returns null once the token has expired.
     */
    override fun getToken(): String? = expirableToken.value

    /**
     * Blocks the calling thread. If another login holds the lock, it waits up to backoffValue +
     * 1000 ms, which is 6000 ms by default, and reuses the token that login produced. Otherwise it
     * runs its own login with the default arguments of loginWithRetry. Exceptions are logged and
     * yield null.
     */
    override fun fetchValidToken(): String? {
        return runBlocking {
            if (lock.isLocked()) {
                lock.waitFor(timeOut = backoffValue + 1000)
                expirableToken.value?.let { return@runBlocking it }
            }
            try {
                val response = loginWithRetry()
                val data = response.getData()
                data?.expirableToken?.value

            } catch (e: Exception) {
                Log.e("SessionHandler", "login exception: ${e.message}")
                null
            }
        }
    }

    /**
     * A blank token counts as no token.
     */
    override fun hasToken(): Boolean {
        return !expirableToken.value.isNullOrBlank()
    }

    override fun expireToken() {
        expirableToken.expireNow()
    }

    override fun getLogOutEvent(): LogOutEvent {
        return logOutEvent
    }

    /**
     * DEFAULT_LOGOUT_DELAY is the pause in ms after a logout emit. MAX_RETRY caps both login
     * retries and lock waits.
     */
    companion object {
        private const val DEFAULT_LOGOUT_DELAY: Long = 2000
        private const val MAX_RETRY = 20
    }

    /**
     * progressbarEvent doubles as an in-progress flag, so a logout requested while one is running
     * returns at once. The authentication API is read after resetSession has run, and the emitting
     * path then waits 2000 ms before clearing the flag.
     */
    override suspend fun logOut(withoutEmit: Boolean) {
        if (backoffEvent.progressbarEvent.value) {
            return
        }
        backoffEvent.progressbarEvent.emit(true)
        // Cleared in finally, so a logout cancelled in its delay doesn't block every later one.
        try {
            expireToken()
            sharedPrefs.resetSession()
            emarsysHelper.clearContact()
            emarsysHelper.unsubscribe()
            if (!withoutEmit) {
                withContext(Dispatchers.Default) {
                    _logOutEvent.emit(sharedPrefs.getAuthentication())
                }
                delay(DEFAULT_LOGOUT_DELAY)
            }
        } finally {
            backoffEvent.progressbarEvent.emit(false)
        }
    }

    /**
     * Public entry that renames its arguments: sendSsoAlways becomes ssoRefresh, ssoRefreshPeriod
     * becomes forcedRefreshDelay and handleBackoff becomes handleRetry. With backoffValue at 5000
     * it waits at most 20 × 6000 = 120000 ms, then logs in even if the lock is still held.
     */
    override suspend fun loginWithRetries(
            tvApiSsoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            sendSsoAlways: Boolean,
            ssoRefreshPeriod: Int,
            handleBackoff: Boolean
    ): Result<TvApiLoginResult> {

        return withContext(Dispatchers.Default) {
            var timeout = 0
            // Waits while the lock is held, for MAX_RETRY waits at most. Each wait is bounded by
            // backoffValue + 1000 ms.
            while (lock.isLocked() && timeout < MAX_RETRY) {
                lock.waitFor(timeOut = backoffValue + 1000)
                timeout += 1
            }
            loginWithRetry(
                    ssoToken = tvApiSsoToken,
                    sessionProperties = sessionProperties,
                    sendOldToken = sendOldToken,
                    invocationCount = invocationCount,
                    removeDevice = removeDevice,
                    ssoRefresh = sendSsoAlways,
                    forcedRefreshDelay = ssoRefreshPeriod,
                    handleRetry = handleBackoff
            )
        }
    }

    override suspend fun loginWithRetry(
            ssoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            ssoRefresh: Boolean,
            forcedRefreshDelay: Int,
            handleRetry: Boolean
    ): Result<TvApiLoginResult> {
        val strategyFromProvision = ssoToken ?: loadSsoTokenStrategy()
        // Provision is re-requested only for TV API authentication when a strategy exists, either
        // passed in or stored, and no provision data can be found. The original ssoToken, possibly
        // null, is forwarded, not the loaded strategy.
        val reRequestResult = if (sharedPrefs.getAuthentication() == AuthenticationApi.TVAPI &&
                strategyFromProvision != null &&
                resolveProvisionData(sessionProperties).isNullOrBlank()
        ) {
            reRequestProvisionUseCase.reRequest(
                    this,
                    ssoToken,
                    sessionProperties,
                    sendOldToken,
                    invocationCount,
                    removeDevice,
                    ssoRefresh,
                    forcedRefreshDelay,
                    handleRetry
            )
        } else {
            null
        }
        // A null from reRequest, or a skipped re-request, falls through to a direct login.
        return reRequestResult ?: login(
                ssoToken = ssoToken,
                sessionProperties = sessionProperties,
                sendOldToken = sendOldToken,
                invocationCount = invocationCount,
                removeDevice = removeDevice,
                ssoRefresh = ssoRefresh,
                forcedRefreshDelay = forcedRefreshDelay,
                handleRetry = handleRetry
        )
    }

    /**
     * Every retry after the first waits 5000 ms first. The lock covers only token expiry, path
     * choice and the network call. processLoginResult can recurse back into login, which takes the
     * lock again, so the lock is released before that step.
     */
    suspend fun login(
            ssoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            ssoRefresh: Boolean,
            forcedRefreshDelay: Int,
            handleRetry: Boolean,
    ): Result<TvApiLoginResult> {

        if (invocationCount > 0) {
            delay(5000)
        }

        lock.lock()
        val ssoTokenStrategy: SSOTokenStrategy?
        val loginResult: Result<TvApiLoginResult>
        // Released in finally, so a throw or a cancellation before the result leaves it free.
        try {
            // Recorded before expireToken, for processBackoffErrors.
            hadTokenBeforeLogin = hasToken()
            expireToken()

            ssoTokenStrategy = ssoToken ?: loadSsoTokenStrategy()

            val sessionApi: AuthenticationApi = sharedPrefs.getAuthentication()

            val refreshSso = shouldRefreshSso(ssoRefresh, forcedRefreshDelay)

            // TV API needs a strategy. SAPI ignores the strategy and pairs instead. Any other
            // combination, including TV API with no stored token, yields an error without a
            // network call, and processLoginResult returns that error unchanged.
            loginResult = when {
                sessionApi == AuthenticationApi.TVAPI && ssoTokenStrategy != null ->
                    loginWithTvApi(
                            tvApiSsoToken = ssoTokenStrategy,
                            sessionProperties = sessionProperties,
                            sendOldToken = sendOldToken,
                            removeDevice = removeDevice,
                            shouldRefreshSso = refreshSso
                    )

                sessionApi == AuthenticationApi.SAPI ->
                    loginWithSso(sendOldToken)

                else -> ErrorResult(IllegalStateException("Don't know how to authenticate."))
            }
        } finally {
            lock.unlock()
        }

        // Cancellation is rethrown so that coroutine cancellation still propagates. Any other
        // exception from result handling is printed and replaced by the generic error below.
        try {
            return processLoginResult(
                    tvApiSsoToken = ssoTokenStrategy,
                    sessionProperties = sessionProperties,
                    sendOldToken = sendOldToken,
                    invocationCount = invocationCount,
                    removeDevice = removeDevice,
                    handleRetry = handleRetry,
                    result = loginResult
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ErrorResult(IllegalStateException("Session response cannot be handled properly."))
    }
}
