package app.activity.base

import app.prefs.AppPreferences

/** The platform this device logs in to: the stored one, else the build's. */
class PlatformInfo(private val platform: String, private val sharedPrefs: AppPreferences) {

    fun platformName(): String = sharedPrefs.getPlatform()?.takeIf { it.isNotBlank() } ?: platform

    val platformUrl: String?
        get() = sharedPrefs.getEndpoint()
}
