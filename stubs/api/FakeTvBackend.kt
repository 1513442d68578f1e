// Stands in for the TV backend: an in-memory TvApi that keeps what it is sent and answers from it.
package api

import app.norvator.tv.norvator.model.channel.Program
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.login.LoginParams
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.login.SSOToken
import app.norvator.tv.norvator.model.login.TvApiLoginResult
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.NorvatorError
import app.norvator.tv.norvator.model.tvapi.NorvatorException
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.provision.LoginParameters
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision
import java.util.UUID
import kotlin.random.Random

class FakeTvBackend : TvApi {

    private fun refuse(message: String, backoff: Int? = null, logOut: Boolean = false): Nothing =
            throw NorvatorException(NorvatorError(message = message, backoff = backoff, logOut = logOut))

    private fun issue(prefix: String) = "$prefix-${UUID.randomUUID()}"

    // ---- SMS login ----

    data class Sms(val msisdn: String, val code: String, val text: String)

    /** Every SMS the backend sent, oldest first. */
    val outbox = mutableListOf<Sms>()

    /** The number the network reports for this subscriber; null when it reports none. */
    var subscriberMsisdn: String? = null

    private class PendingCode(val msisdn: String, val code: String)

    private val pendingCodes = mutableMapOf<String, PendingCode>()
    private val msisdnRegex = "\\d{9}".toRegex()

    override suspend fun requestSmsCode(msisdn: String?): String {
        val number = msisdn ?: subscriberMsisdn ?: refuse("Unknown msisdn")
        if (!msisdnRegex.matches(number)) refuse("Invalid msisdn")
        // A new code replaces the one sent before to this number.
        pendingCodes.values.removeAll { it.msisdn == number }
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        val encrypted = issue("msisdn")
        pendingCodes[encrypted] = PendingCode(number, code)
        outbox += Sms(number, code, "Your code: $code")
        return encrypted
    }

    override suspend fun subscriberMsisdn(): String? = subscriberMsisdn

    override suspend fun authenticateSms(encryptedMsisdn: String, code: String): SSOToken {
        val pending = pendingCodes[encryptedMsisdn] ?: refuse("Unknown msisdn")
        if (pending.code != code) refuse("Incorrect code")
        pendingCodes.remove(encryptedMsisdn)
        return SSOToken(issueSsoToken(accountFor(pending.msisdn)))
    }

    // ---- session: login, pairing, provision ----

    class Account(val login: String, val guid: String = UUID.randomUUID().toString())

    private val accounts = mutableMapOf<String, Account>()
    private val ssoTokens = mutableMapOf<String, Account>()
    private val refreshTokens = mutableMapOf<String, Account>()

    /** Session token to the account it logs in; ended ones are in revokedTokens. */
    val sessions = mutableMapOf<String, Account>()
    private val revokedTokens = mutableSetOf<String>()
    private val pairings = mutableMapOf<String, Pair<String, Account>>()

    /**
     * The device that logged in last, by the serial number its login sent (or its account): the
     * calls that name no session are this device's, as one app talks to this backend.
     */
    private var device: String? = null
    private val deviceSessions = mutableMapOf<String, String>()

    /** What the backend provisions to a device; null until one is set. */
    var provision: TvApiProvision? = null

    private fun accountFor(login: String) = accounts.getOrPut(login) { Account(login) }

    private fun issueSsoToken(account: Account) = issue("sso").also { ssoTokens[it] = account }

    override suspend fun login(request: LoginParameters): TvApiLoginResult {
        val credentials = listOfNotNull(request.ssoToken, request.m7SsoToken, request.sapiToken, request.refreshToken, request.token)
        if (credentials.isEmpty()) refuse("No credentials", backoff = 5)
        if (credentials.any { it in revokedTokens }) refuse("Session expired", logOut = true)
        val account = credentials.firstNotNullOfOrNull { ssoTokens[it] ?: refreshTokens[it] ?: sessions[it] }
                ?: refuse("Invalid token", backoff = 5)
        // "0" is no member selected; any other must be one of the account's members.
        if (request.sessionId != null && request.sessionId != "0" && request.sessionId !in members) refuse("No such member", backoff = 5)
        request.token?.let { sessions.remove(it) }
        val session = issue("session")
        sessions[session] = account
        device = (request.serialNumber ?: account.login).also {
            deviceSessions[it] = session
            profiles.getOrPut(it) { DeviceProfile(it, request.deviceName) }
        }
        val refresh = issue("refresh").also { refreshTokens[it] = account }
        return TvApiLoginResult(
                expirableToken = Expirable(session),
                userName = account.login,
                brandName = request.brand,
                userLogin = account.login,
                userGUID = account.guid,
                lang = request.language,
                ssoToken = if (request.ssoRefresh) issueSsoToken(account) else null,
                refreshToken = refresh,
                params = LoginParams(userSubscriberId = account.guid)
        )
    }

    /** Ends a token the backend issued (as when the account is signed out elsewhere); a login with it is refused with logOut. */
    fun revoke(token: String) {
        sessions.remove(token)
        ssoTokens.remove(token)
        refreshTokens.remove(token)
        revokedTokens += token
    }

    override suspend fun pair(deviceSerial: String?, pairHash: PairHash?): SSOToken {
        val account = if (pairHash?.id != null) {
            val (secret, account) = pairings[pairHash.id] ?: refuse("No such pairing", backoff = 5)
            if (secret != pairHash.secret) refuse("No such pairing", backoff = 5)
            account
        } else {
            accountFor(deviceSerial ?: issue("device"))
        }
        val hash = pairHash?.takeIf { it.id != null } ?: PairHash(issue("pair"), issue("secret"))
        pairings[hash.id!!] = hash.secret!! to account
        return SSOToken(issueSsoToken(account), hash)
    }

    override suspend fun provision(): TvApiProvision = provision ?: refuse("No provision")

    /** 1 once this device's session was revoked, else 0. */
    override suspend fun sessionStatus(): Int = if (deviceSessions[device] in revokedTokens) 1 else 0

    // ---- device profile ----

    /** Each device's profile, made when it first logs in. */
    val profiles = mutableMapOf<String, DeviceProfile>()

    override suspend fun deviceProfile(): DeviceProfile = profiles[device] ?: refuse("No device profile")

    override suspend fun saveDeviceProfile(profile: DeviceProfile) {
        profiles[device ?: refuse("Not logged in")] = profile
    }

    // ---- assets and channels ----

    /** The catalogue by asset id; channels are its ShortChannel entries. */
    val assets = linkedMapOf<String, ShortAsset>()

    fun addAsset(asset: ShortAsset) {
        assets[asset.id] = asset
    }

    override suspend fun getAsset(id: String): ShortAsset = assets[id] ?: refuse("No such asset")

    override suspend fun getChannels(): List<ShortChannel> = assets.values.filterIsInstance<ShortChannel>()

    // ---- favourites, bookmarks, reminders, markers, recordings (by asset id) ----

    /** The user's lists, filled by a run or a test; bookmarks hold the position in ms. */
    val favourites = linkedSetOf<String>()
    val bookmarks = linkedMapOf<String, Long>()
    val reminders = linkedSetOf<String>()
    val markers = linkedSetOf<String>()
    val recordings = linkedSetOf<String>()

    override suspend fun removeFavourites(ids: List<String>) {
        favourites -= ids.toSet()
    }

    override suspend fun removeBookmarks(ids: List<String>) {
        ids.forEach { bookmarks.remove(it) }
    }

    override suspend fun removeReminders(ids: List<String>) {
        reminders -= ids.toSet()
    }

    override suspend fun removeMarkers(ids: List<String>) {
        markers -= ids.toSet()
    }

    override suspend fun deleteRecording(id: String) {
        if (!recordings.remove(id)) refuse("No such recording")
    }

    // ---- programmes ----

    /** Channel id to its programmes. */
    val programs = mutableMapOf<String, MutableList<Program>>()

    fun addProgram(channelId: String, start: Long, end: Long, asset: ShortAsset) {
        programs.getOrPut(channelId) { mutableListOf() } += Program(start, end, asset)
        addAsset(asset)
    }

    override suspend fun getPrograms(channelId: String, from: Long, to: Long): List<Program> {
        if (channelId !in assets) refuse("No such channel")
        return programs[channelId].orEmpty().filter { it.start < to && it.end > from }.sortedBy { it.start }
    }

    // ---- members ----

    val members = linkedMapOf<String, Member>()

    override suspend fun getMembers(): List<Member> = members.values.toList()

    override suspend fun saveMember(member: Member) {
        members[member.id] = member
    }

    // ---- translations ----

    /** Language code to its translations. */
    val translations = mutableMapOf<String, MutableMap<String, String>>()

    override suspend fun getTranslations(language: String): Map<String, String> =
            translations[language]?.toMap().orEmpty()

    // ---- messages ----

    data class Message(val query: String, val message: String, val context: String, val level: String)

    val messages = mutableListOf<Message>()

    override suspend fun sendMessage(query: String, message: String, context: String, level: String) {
        messages += Message(query, message, context, level)
    }

    // ---- push ----

    /** Push tokens by source, the latest last. */
    val pushTokens = mutableListOf<Pair<String, String>>()

    override suspend fun saveToken(token: String, source: String) {
        pushTokens += source to token
    }
}
