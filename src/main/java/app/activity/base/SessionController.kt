package app.activity.base

import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import controllers.ProfileController
import provision.SessionProvision

/** Re-requests the provision when a login lacks its data, and logs in with the session it brings. */
class SessionController(
        private val sessionProvision: SessionProvision,
        private val profileController: ProfileController
) {

    /** The login with the new provision's session; null when it brings no provision data. */
    suspend fun reRequest(
            handler: SessionHandler,
            ssoToken: SSOTokenStrategy?,
            sessionProperties: SessionProperties?,
            sendOldToken: Boolean,
            invocationCount: Int,
            removeDevice: String?,
            ssoRefresh: Boolean,
            forcedRefreshDelay: Int,
            handleRetry: Boolean
    ): Result<TvApiLoginResult>? {
        val session = sessionProvision.requestProvision()?.session
                ?.takeUnless { it.provisionData.isNullOrBlank() } ?: return null
        return handler.loginWithRetry(
                ssoToken, session, sendOldToken,
                invocationCount, removeDevice, ssoRefresh, forcedRefreshDelay, handleRetry
        )
    }
}
