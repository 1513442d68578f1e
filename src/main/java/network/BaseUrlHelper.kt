package network

import app.prefs.AppPreferences

class BaseUrlHelper(private val sharedPrefs: AppPreferences) {

    /** The stored base URL, else the chosen endpoint, else this machine. */
    val baseUrl: String
        get() = sharedPrefs.getBaseUrl()?.takeIf { it.isNotBlank() }
                ?: sharedPrefs.getEndpoint()?.takeIf { it.isNotBlank() }
                ?: "http://localhost/"
}
