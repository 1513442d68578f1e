// Stand-in for the Firebase Cloud Messaging SDK's service base: a plain Service with the token callback.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    /** Called with a new registration token. */
    open fun onNewToken(token: String) {}
}
