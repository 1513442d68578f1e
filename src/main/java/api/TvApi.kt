package api

import app.norvator.tv.norvator.model.channel.Program
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision

/**
 * The TV backend. Each call answers the backend's data or throws
 * app.norvator.tv.norvator.model.tvapi.NorvatorException with the error the backend sends;
 * callers wrap calls with ResultFactory.runSafely to get a Result.
 */
interface TvApi {

    // ---- SMS login ----

    /** Sends an SMS code to msisdn (the subscriber's own number when null); answers the encrypted msisdn. */
    suspend fun requestSmsCode(msisdn: String?): String

    /** The subscriber's own number as the network reports it; null when unknown. */
    suspend fun subscriberMsisdn(): String?

    /** Checks the code last sent for encryptedMsisdn; answers the SSO token that logs in (TVAPI). */
    suspend fun authenticateSms(encryptedMsisdn: String, code: String): SSOToken

    // ---- session: login, pairing, provision ----

    suspend fun login(request: LoginParameters): TvApiLoginResult

    /** Pairs the device (again, with the pair hash it was given); answers the SSO token and pair hash. */
    suspend fun pair(deviceSerial: String?, pairHash: PairHash?): SSOToken

    suspend fun provision(): TvApiProvision

    /** This device's session status: 0 ok, 1 log out, 2 log out when no token is held. */
    suspend fun sessionStatus(): Int

    // ---- device profile (this device's) ----

    suspend fun deviceProfile(): DeviceProfile

    suspend fun saveDeviceProfile(profile: DeviceProfile)

    // ---- assets and channels ----

    suspend fun getAsset(id: String): ShortAsset

    suspend fun getChannels(): List<ShortChannel>

    // ---- favourites, bookmarks, reminders, markers, recordings (by asset id) ----

    suspend fun removeFavourites(ids: List<String>)

    suspend fun removeBookmarks(ids: List<String>)

    suspend fun removeReminders(ids: List<String>)

    suspend fun removeMarkers(ids: List<String>)

    suspend fun deleteRecording(id: String)

    // ---- programmes ----

    /** The channel's programmes that overlap [from, to) (ms). */
    suspend fun getPrograms(channelId: String, from: Long, to: Long): List<Program>

    // ---- members ----

    suspend fun getMembers(): List<Member>

    /** Adds the member or replaces the one with its id. */
    suspend fun saveMember(member: Member)

    // ---- translations ----

    suspend fun getTranslations(language: String): Map<String, String>

    // ---- messages ----

    /** Reports a message (an error code and its text) with its context and level names. */
    suspend fun sendMessage(query: String, message: String, context: String, level: String)

    // ---- push ----

    suspend fun saveToken(token: String, source: String)
}
