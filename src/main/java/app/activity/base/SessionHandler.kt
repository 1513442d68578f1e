/*
 * Declares the session contract that SessionController calls into: token access, logout, and two
 * login entry points that take retry and refresh parameters. Login outcomes come back wrapped in
 * Result. Login and logout notices are exposed as flows so other parts can observe them.
 */
package app.activity.base

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import kotlinx.coroutines.flow.MutableSharedFlow

/** The app's session: its token, login with retries and logout. */
interface SessionHandler {

    /**
     * Exposed as a mutable flow, so anyone holding the handler can emit on it as well as collect.
     */
    val logInEvent: MutableSharedFlow<Unit>

    fun getToken(): String?

    /** Blocks until a login gives a valid token; null when none. */
    fun fetchValidToken(): String?

    fun hasToken(): Boolean

    fun expireToken()

    fun getLogOutEvent(): LogOutEvent

    suspend fun logOut(withoutEmit: Boolean = false)

    suspend fun loginWithRetries(
            tvApiSsoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            sendSsoAlways: Boolean,
            ssoRefreshPeriod: Int,
            handleBackoff: Boolean
    ): Result<TvApiLoginResult>

    /**
     * Every parameter has a default, so a bare call is allowed; SessionController passes its
     * values positionally in exactly this order.
     */
    suspend fun loginWithRetry(
            ssoToken: SSOTokenStrategy? = null,
            sessionProperties: SessionProperties? = null,
            sendOldToken: Boolean = false,
            invocationCount: Int = 0,
            removeDevice: String? = null,
            ssoRefresh: Boolean = false,
            forcedRefreshDelay: Int = 0,
            handleRetry: Boolean = false
    ): Result<TvApiLoginResult>
}
