package messaging

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Sends the app's messages to the backend and hands on the session token of the last login. */
class MessageQueue(private val api: TvApi) {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** The session token of the last login. */
    @Volatile
    var token: Expirable<String>? = null
        private set

    fun publish(token: Expirable<String>) {
        this.token = token
    }

    fun send(query: String, errorMessage: String, context: MessageQueryContext, level: ErrorLevel) {
        scope.launch { ResultFactory.runSafely { api.sendMessage(query, errorMessage, context.name, level.name) } }
    }
}
