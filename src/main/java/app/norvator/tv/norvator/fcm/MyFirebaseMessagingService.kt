/*
 * Keeps the push token current. Injection runs in onCreate before any callback, so tokenManager is
 * set by the time onNewToken runs. A new token is saved to preferences before the refresh is
 * requested.
 */
package app.norvator.tv.norvator.fcm

import app.messaging.TokenManager
import app.norvator.tv.norvator.ExApplication
import com.google.firebase.messaging.FirebaseMessagingService
import javax.inject.Inject

/** Receives push tokens: a new token is stored, then sent through TokenManager. */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    @Inject
    lateinit var tokenManager: TokenManager

    override fun onCreate() {
        super.onCreate()
        ExApplication.appComponent().injectMyFirebaseMessagingService(this)
    }

    override fun onNewToken(token: String) {
        ExApplication.appComponent().appPreferences.setFirebaseToken(token)
        tokenManager.refreshToken()
    }
}
