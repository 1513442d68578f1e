package presenter

import api.TvApi
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.prefs.AppPreferences

/** The phone step's backend calls: send a code, and the subscriber's own number. */
class SmsMsisdnUseCase(private val api: TvApi) {

    suspend fun requestCode(msisdn: String?): String = api.requestSmsCode(msisdn)

    suspend fun subscriberMsisdn(): String? = api.subscriberMsisdn()
}

/**
 * Checks the SMS code with the backend and keeps the SSO token it grants, so the session logs in
 * with it through the TVAPI authentication.
 */
class SmsAuthenticationUseCase(private val api: TvApi, private val sharedPrefs: AppPreferences) {

    suspend fun execute(encryptedMsisdn: String, code: String) {
        val token = api.authenticateSms(encryptedMsisdn, code).ssoToken
            ?: throw IllegalStateException("No token granted")
        sharedPrefs.setAuthentication(AuthenticationApi.TVAPI)
        sharedPrefs.setSsoToken(token)
    }
}
