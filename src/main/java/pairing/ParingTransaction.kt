package pairing

import api.TvApi
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.prefs.AppPreferences
import device.DeviceInfoProvider

/** Pairs this device with the backend, again with the pair hash it keeps, and keeps the new one. */
class ParingTransaction(
        private val api: TvApi,
        private val sharedPrefs: AppPreferences,
        private val deviceInfoProvider: DeviceInfoProvider
) {

    suspend fun startPairing(): SSOToken {
        val stored = sharedPrefs.getUniqueId()?.let { PairHash(it, sharedPrefs.getSecret()) }
        val token = api.pair(deviceInfoProvider.deviceInfo().deviceSerial, stored)
        token.pairHash?.let { sharedPrefs.savePairHash(it, PAIRED_MODE) }
        return token
    }

    companion object {
        private const val PAIRED_MODE = 0
    }
}
