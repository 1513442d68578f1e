package emarsys

import app.prefs.AppPreferences

/** Helper around the marketing SDK, which this build does not hold: the contact is the logged-in user. */
class EmarsysHelper(private val sharedPrefs: AppPreferences) {

    private var contactId: String? = null

    var isSubscribed = true
        private set

    fun getUserId(): String? =
            contactId ?: sharedPrefs.getUserGUID()?.takeIf { it.isNotBlank() }?.also { contactId = it }

    fun clearContact() {
        contactId = null
    }

    fun unsubscribe() {
        isSubscribed = false
    }
}
