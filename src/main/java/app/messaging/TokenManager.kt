package app.messaging

import android.util.Log
import app.data.UtilitiesDataAccess
import app.prefs.AppPreferences
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * TokenManager
 *
 * Manages FCM (Firebase Cloud Messaging) token lifecycle:
 * - Fetches Firebase Installation ID
 * - Fetches FCM registration token
 * - Cache tokens in SharedPreferences
 * - Subscribe to necessary FCM topics
 * - Handle token refresh scenarios
 *
 * Thread-safe: Uses Mutex to prevent concurrent token refresh operations.
 */
class TokenManager(
    private val coroutineScope: CoroutineScope,
    private val sharedPreferenceHelper: AppPreferences,
    private val utilitiesDataAccess: UtilitiesDataAccess,
    private val dispatcher: CoroutineDispatcher
) {
    private val mutex = Mutex()

    companion object {
        private val TOPICS = arrayOf("global")
    }

    /**
     * Fetches the Firebase Installation ID asynchronously.
     */
    private suspend fun fetchInstallationId(): String = suspendCoroutine { continuation ->
        try {
            FirebaseInstallations.getInstance().id
                .addOnSuccessListener(InstallationIdListener(continuation))
                .addOnFailureListener { continuation.resume("") }
        } catch (e: Exception) {
            e.printStackTrace()
            // Resuming with an empty string completes the suspension, so the await in refreshToken
            // returns. A task that fails later resumes the same way.
            continuation.resume("")
        }
    }

    /**
     * Fetches the FCM registration token asynchronously.
     */
    private suspend fun fetchFcmToken(): String = suspendCoroutine { continuation ->
        try {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener(FcmTokenListener(continuation))
                .addOnFailureListener { continuation.resume("") }
        } catch (e: Exception) {
            e.printStackTrace()
            continuation.resume("")
        }
    }

    /**
     * Subscribes to required FCM topics.
     */
    private fun subscribeToTopics() {
        TOPICS.forEach { topic ->
            try {
                // Each topic has its own try, so one failing subscription does not stop the rest.
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Initiates a token refresh operation.
     * Thread-safe: Uses a Mutex to prevent concurrent refresh attempts.
     * Catches exceptions, logs them and clears the refreshing flag.
     */
    fun refreshToken() {
        coroutineScope.launch(dispatcher) {
            // The Mutex only serialises refreshes within this instance. The persisted refreshing
            // flag below also gates later calls: while it is set, a call skips fetching and only
            // re-sends the cached token.
            mutex.withLock {
                try {
                    if (!sharedPreferenceHelper.getGcmTokenFlag()) {
                        sharedPreferenceHelper.setGcmTokenFlag(true)
                        // Cleared before fetching, so if the fetch throws, the stale token is not
                        // sent below.
                        sharedPreferenceHelper.setFirebaseToken(null) // Clear cached token

                        // Fetch tokens in parallel
                        val installationIdDeferred = async { fetchInstallationId() }
                        // Both requests start before either await, so they run concurrently.
                        val fcmTokenDeferred = async { fetchFcmToken() }

                        // Wait for both and save results
                        val installationId = installationIdDeferred.await()
                        val fcmToken = fcmTokenDeferred.await()

                        sharedPreferenceHelper.setFirebaseInstanceId(installationId)
                        // A fetch that threw or failed yields an empty string, which is
                        // non-null and is still stored and sent.
                        sharedPreferenceHelper.setFirebaseToken(fcmToken)
                    }

                    // Save the cached token, then subscribe to topics
                    sharedPreferenceHelper.getFirebaseToken()?.let { fcmToken ->
                        utilitiesDataAccess.saveToken(fcmToken, "MyFirebaseMessaging")
                        subscribeToTopics()
                    }
                } catch (e: Exception) {
                    // Covers the fetch, save and subscribe steps; the refreshing flag is reset
                    // only here.
                    Log.e("MyFirebaseMessaging", "Failed to complete token refresh", e)
                    // Clear refreshing flag
                    sharedPreferenceHelper.setGcmTokenFlag(false)
                }
            }
        }
    }

    /**
     * Listener for Firebase Installation ID retrieval.
     */
    private class InstallationIdListener(
        private val continuation: kotlin.coroutines.Continuation<String>
    ) : OnSuccessListener<String> {
        override fun onSuccess(result: String) {
            onTokenReceived(result)
        }

        fun onTokenReceived(token: String) {
            continuation.resume(token)
        }
    }

    /**
     * Listener for FCM registration token retrieval.
     */
    private class FcmTokenListener(
        private val continuation: kotlin.coroutines.Continuation<String>
    ) : OnSuccessListener<String> {
        override fun onSuccess(result: String) {
            onTokenReceived(result)
        }

        fun onTokenReceived(token: String) {
            continuation.resume(token)
        }
    }
}
