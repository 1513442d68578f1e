package provision

import app.prefs.AppPreferences

class ProvisionRepository(private val sessionProvision: SessionProvision, private val sharedPrefs: AppPreferences) {

    /** True when the provision asks for consent and none has been given. */
    suspend fun shouldAskConsent(): Boolean {
        val provision = sessionProvision.provision() ?: sessionProvision.requestProvision()
        return provision?.askConsent == true && !sharedPrefs.getHasConsentBeenGiven()
    }

    fun setEnabled(enabled: Boolean) {
        sharedPrefs.setSessionProvisionEnabled(enabled)
    }
}
