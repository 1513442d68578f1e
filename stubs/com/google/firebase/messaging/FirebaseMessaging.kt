// Stand-in for the Firebase Cloud Messaging SDK (TokenManager's calls only): the token is made and kept locally, topics are recorded.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Collections
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val registrationToken by lazy { UUID.randomUUID().toString().replace("-", "") }

    /** The topics this app instance is subscribed to. */
    val topics: MutableSet<String> = Collections.synchronizedSet(linkedSetOf())

    val token: Task<String>
        get() = Tasks.forResult(registrationToken)

    fun subscribeToTopic(topic: String): Task<Void> {
        topics += topic
        return Tasks.forResult(null)
    }

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
