package app.activity.base

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The logouts, each with the authentication that was logged out of. */
class LogOutEvent(private val flow: MutableSharedFlow<AuthenticationApi>) : SharedFlow<AuthenticationApi> by flow
