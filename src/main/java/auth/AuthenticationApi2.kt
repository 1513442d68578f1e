package auth

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.prefs.AppPreferences

/** The authentication the user logged in with. */
class AuthenticationApi2(private val sharedPrefs: AppPreferences) {
    fun get(): AuthenticationApi = sharedPrefs.getAuthentication()
}
