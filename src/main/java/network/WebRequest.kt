package network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren

/** The scope the app's web requests run in; cancelRequests cancels those still pending. */
class WebRequest {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun cancelRequests() = scope.coroutineContext.cancelChildren()
}
