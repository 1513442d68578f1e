/*
 * Declares a store of typed settings on top of an exposed SharedPreferences, with getters and
 * setters for login, session, playback, EPG, translation and device values. Only readSuspend and
 * observePreferenceChange have bodies; every other member is abstract. Both take a lambda over
 * AppPreferences, so several getters can be read or watched together as one value. readSuspend
 * runs one such read off the caller's thread. observePreferenceChange re-runs its lambda after
 * writes to preferences and emits the result as a Flow, skipping values equal to the last one
 * sent.
 */
package app.prefs

import android.content.SharedPreferences
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import pvr.PvrVariant
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import translation.Translator

/**
 * Implementations must supply every member except the two with bodies, and they inherit default
 * parameter values such as the one on cacheTimeout from this declaration.
 */
interface AppPreferences {
    fun hasKey(key: String): Boolean
    /**
     * A listener added here should be removed with unregisterListener, passing the same instance.
     * observePreferenceChange does not use this pair; it registers directly on preferences.
     */
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    /**
     * Suspends and may return null, so callers need their own fallback text for the key.
     */
    suspend fun translateKey(translator: Translator, key: String): String?
    fun clear()
    /**
     * observePreferenceChange attaches its listener to this object, so an observed value is
     * re-evaluated only after writes that reach this SharedPreferences.
     */
    val preferences: SharedPreferences
    fun getGson(): Gson
    fun getDeviceId(): String?
    fun getUserGUID(): String?
    fun setMemberId(memberId: String)
    fun getCustomMap(): Map<String, String>
    fun getAuthentication(): AuthenticationApi
    fun getUserLogin(): String?
    fun getUserName(): String?
    fun getUserLabels(): List<UserLabel>
    fun getResellerId(): String?
    val languageCode: String?
    fun getCountryCode(): String?
    fun getDeviceEntry(): DeviceEntry?
    val assetGroups: List<PvrVariant>
    fun getUserLabelsResponse(): List<AssetLabelResponse>
    fun getRebrandImage(): String?
    fun getPgIconType(): PGIconType
    fun getFirebaseInstanceId(): String?
    fun getMarkerUpdateInterval(): Int?
    val rebrandDelay: Long?
    fun getCuePoints(): AssetCuePoints
    fun setAuthentication(value: AuthenticationApi)

    fun setMapValues(value: Map<String, String>)
    /**
     * Accepts null, matching the nullable getDeviceEntry.
     */
    fun setDeviceEntry(value: DeviceEntry?)
    /**
     * Takes a single session, while downloadSessions returns a nullable list, so readers must
     * handle both null and empty.
     */
    fun setPlaybackSession(session: DownloadPlaybackSession)
    val downloadSessions: List<DownloadPlaybackSession>?
    fun setCuePoints(value: AssetCuePoints)
    fun setCustomMap(map: Map<String, String>)
    fun setUserLabels(value: List<UserLabel>)
    fun setGroups(value: List<PvrVariant>)
    /**
     * Nullable, like getMarkerUpdateInterval, so an unset interval can be stored and read back as
     * null.
     */
    fun setMarkerUpdateInterval(value: Int?)
    fun setRebrandDelay(value: Long?)

    fun setLastActiveTime(value: Long)

    fun setCacheValidityInSeconds(value: Int)

    fun setPgIconType(value: PGIconType)

    fun getDownloadBitrates(): List<Int>

    fun setDownloadBitrates(value: List<Int>)



    /** Perform the [prefs] action on BG thread, in a suspended function. Works similar to [kotlinx.coroutines.withContext]. */
    suspend fun <T> readSuspend(prefs: (prefs: AppPreferences) -> T): T {
        // The caller suspends until prefs returns, and any exception thrown inside prefs is
        // rethrown to the caller.
        return withContext(Dispatchers.Default) {
            // The qualified this is required because a plain this inside the withContext block
            // refers to the CoroutineScope, not to the preferences object.
            prefs(this@AppPreferences)
        }
    }

    fun savePairHash(pairHash: PairHash, mode: Int)
    /**
     * Callers that omit longPoll pass false. Because the default is declared in the interface,
     * overriding implementations may not redeclare it.
     */
    fun cacheTimeout(longPoll: Boolean = false): Int
    fun getStopMarker(): TvApiStopMarker?
    fun setStopMarker(value: TvApiStopMarker?)

    fun setAssetLabels(value: List<AssetLabelResponse>)
    fun getPvrChosenVariant(): PvrVariant

    fun resetSession()

    fun isFirstRunShown(): Boolean
    fun setFirstRunShown(value: Boolean)
    fun setDownloadOnWifiOnly(value: Boolean)
    fun setTvapiDebugMode(value: Boolean)

    fun getHasConsentBeenGiven(): Boolean
    fun isLoggedIn(): Boolean
    fun getLoginMigrationFlag(): Boolean

    fun getSsoToken(): String?
    fun getUserSubscriberId(): String?
    fun getFirebaseToken(): String?
    fun getBaseUrl(): String?
    fun getPlatform(): String?
    fun getBrandNameFromLogin(): String
    /**
     * Returns a non-null String, unlike getUniqueId, which is nullable.
     */
    fun getOrCreateUuid(): String

    fun setSsoToken(value: String?)
    fun setDeepLink(value: String?)
    fun getDeepLink(): String?
    fun setPreviousSelectedQuality(value: String?)

    fun getEpgFutureDays(): Int
    fun getEpgPastDays(): Int

    fun setDefaultPgLevel(value: Int)

    fun getLastLoginTime(): Long
    fun setLastLoginTime(value: Long)
    fun getSuccessfulSessionTimestampValue(): Long

    fun setLoginMigration(value: Boolean)
    fun getChromecastId(): String?
    fun getFingerprintTimeIntervalMillis(): Long
    fun shouldForceReloginAfterIDXChange(): Boolean
    fun setPickMixEnabled(value: Boolean)
    fun setDisplayMembersScreenAtEachStart(value: Boolean)
    fun getTranslationsBaseUrl(): String?
    fun getPinWrongTimeStamp(): Long
    fun setConsentEnabled(value: Boolean)
    fun getMinAppVersion(): Int
    fun setBlockStreamViaCellular(state: Boolean)
    fun setOtpTimerCounting(value: Boolean)
    fun setShouldForceReloginAfterIDXChange(value: Boolean)
    fun setFirebaseInstanceId(id: String?)
    fun getSmartlibService(): String?
    fun setCountryCode(value: String?)
    fun setCallCenterNumber(value: String?)
    fun isFirebaseEnabled(): Boolean
    fun setPreferredAudio(languages: List<String>)
    fun setQosPingInterval(value: Int)
    fun setChromecastId(id: String?)
    fun setSmartlibService(value: String?)
    fun getCountryFlagsBaseUrl(): String?
    fun getPreferredAudio(): List<String>
    fun getSmartlibLogLevel(): Int
    fun setOtpTimeStamp(value: Long)
    fun resetQosPingInterval()
    fun setUserStatus(status: String?)
    fun setBanneringFeatureEnabled(value: Boolean)
    fun getEntitlementsUserType(): String?
    fun getAvailableLanguages(): List<String>?
    fun reset()
    fun getCastoolaBannersUrl(): String?
    fun setEpisodesCollectionName(value: String)
    fun setUserSubscriberId(id: String?)
    fun setSuccessfulSessionTimestamp(timestamp: Long)
    fun isEmailpollEnabled(): Boolean
    fun setTranslationsUATEnabled(value: Boolean)
    fun setEpgFutureDays(value: Int)
    fun getGcmTokenFlag(): Boolean
    fun setEpgBaseUrl(value: String)
    fun setDeviceId(id: String?)
    fun setEmailpollUrl(value: String?)
    fun getDownloadOnWifiOnly(): Boolean
    fun getEndpoint(): String?
    fun setUpsellOption(value: String?)
    fun isPlatformRestricted(): Boolean
    fun setConsentGiven(value: Boolean)
    fun setEpgCollectionName(value: String)
    fun setTermsAndConditionsUrl(value: String?)
    fun getFingerprintKeyGenDate(): Long
    fun setCsatBaseUrl(value: String?)
    fun isBanneringFeatureEnabled(): Boolean
    fun setMaxMembers(value: Int)
    fun getMobileDataRestriction(): Int
    fun getDebugVariant(): String?
    fun setTranslationsBaseUrl(value: String?)
    fun getShowTvApiKeywords(): Boolean
    fun setPairingMode(mode: Int)
    fun setCastoolaBannersUrl(value: String?)
    fun setShowTvApiKeywords(value: Boolean)
    fun setMemberIdAndSelect(id: String)
    fun touchRebrandTimestamp()
    fun setEmailpollEnabled(value: Boolean)
    fun isDemoUser(): Boolean
    fun getUniqueId(): String?
    fun getCommunityName(): String
    fun getFingerprintIsAliveUrl(): String?
    fun setShowWeblateKeywords(show: Boolean)
    fun isConsentEnabled(): Boolean
    fun setAreMembersEnabled(value: Boolean)
    fun getEpisodesCollectionName(): String
    fun setRootCheckEnabled(value: Boolean)
    fun getUserStatus(): String?
    fun isSmartlibEnabled(): Boolean
    fun isPairingModeZero(): Boolean
    fun getFingerprintKey(): String?
    fun getQosPingIntervalValue(): Int
    fun setLiveTvCollectionName(value: String)
    fun getAreMembersEnabledValue(): Boolean
    fun setDiscoveryPageName(value: String?)
    fun getIdxId(): String?
    fun getPinWrongCounter(): Long
    fun getRelatedCollectionName(): String
    fun setBrandNameFromLogin(brandName: String)
    fun setLanguageCode(value: String)
    fun setMissingGmsOsdGiven(value: Boolean)
    fun setFirebaseEnabled(value: Boolean)
    fun isDontAskForQuality(): Boolean
    fun setFingerprintIsAliveUrl(value: String?)
    fun setUserGuid(value: String?)
    fun setBaseUrl(value: String?)
    fun getSuggestionsCollectionName(): String
    fun setGcmTokenFlag(flag: Boolean)
    fun getPreviousSelectedQuality(): String?
    fun getFirebaseEnabledKey(): String
    fun setMobileDataRestriction(value: Int)
    fun isDeviceRootedValue(): Boolean
    fun setAvailableLanguages(value: List<String>)
    fun getOnDemandComponentId(): String
    fun setStrictFFWDEnabled(value: Boolean)
    fun getOtpTimeStamp(): Long
    fun getShowWeblateKeywords(): Boolean
    fun setFirebaseToken(token: String?)
    fun setFingerprintKey(value: String?)
    fun setUserLogin(value: String?)
    fun getSmartlibDomainNames(): String?
    fun setEntitlementsUserType(type: String?)
    fun setFingerprintKeyGenDate(value: Long)
    fun setRebrandImage(value: String?)
    fun getLiveTvCollectionName(): String
    fun setCountryFlagsBaseUrl(value: String?)
    fun setEpgPastDays(value: Int)
    fun isBlockStreamViaCellular(): Boolean
    fun setDeviceRooted(value: Boolean)
    fun setCastoolaBanneringEnabled(value: Boolean)
    fun setSmartlibDomainNames(value: String?)
    fun setSimplifyLivePlayer(value: Boolean)
    fun isTvapiDebugMode(): Boolean
    fun getPinGraceTimeStamp(): Long
    fun setDontAskForQuality(value: Boolean)
    fun isTranslationsUATEnabled(): Boolean
    fun getMemberId(): String
    fun getSecret(): String?
    fun setRelatedCollectionName(value: String)
    fun setDebugVariant(value: String?)
    fun setMinAppVersion(value: Int)
    fun hasMissingGmsOsdBeenGiven(): Boolean
    fun startPinGracePeriod()
    fun setUserName(value: String?)
    fun setResellerId(value: String?)
    fun isOtpTimerCounting(): Boolean
    fun setCommunityNameValue(value: String)
    fun setDemoUser(value: Boolean)
    fun setSuggestionsCollectionName(value: String)
    fun setSessionEnvironment(value: String?)
    fun getCacheValidityInSeconds(): Int
    fun getSessionEnvironment(): String?
    fun setSmartlibLogLevel(value: Int)
    fun setEndpoint(value: String?)
    fun setPlatform(value: String?)
    fun getEmailpollUrl(): String?
    fun commit()
    fun isRootCheckEnabled(): Boolean
    fun setFingerprintTimeIntervalMillis(value: Long)
    fun getDefaultPgLevel(): Int
    fun getSimplifyLivePlayer(): Boolean
    fun getRebrandingInviteTimestamp(): Long
    fun setOnDemandComponentId(value: String)
    fun getMaxMembers(): Int
    fun setIdxId(value: String?)
    fun setRebrandingInviteTimestamp(value: Long)
    fun setSmartlibEnabled(value: Boolean)
    fun isCastoolaBanneringEnabledValue(): Boolean
    fun isStrictFFWDEnabled(): Boolean
    fun setErrorInterval(value: Int)
    fun getDisplayMembersScreenAtEachStart(): Boolean
    fun getUpsellOption(): String?
    fun isRootBlockEnabled(): Boolean
    fun isSessionProvisionEnabled(): Boolean
    fun setSessionProvisionEnabled(value: Boolean)
    fun setCustomEndpointEnabled(value: Boolean)
    fun setCustomEnvEnabled(value: Boolean)
    /**
     * Read-only here: the interface declares no matching setter.
     */
    val sapiSession: String?
    fun getEnvironmentsConfig(): String?


    /**
     * Listen to any changed in [SharedPreferences] and emit the [T] from [prefs].
     *
     * Contract: [prefs] should produce the same result, unless there is a change in [SharedPreferences].
     * Otherwise, those two won't be processed.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun <T> observePreferenceChange(prefs: AppPreferences.() -> T): Flow<T> = callbackFlow {
        // Holds the value most recently sent, for the equality check. It is read and written only
        // inside blocks that run on serial.
        var last: T? = null
        // Runs one change at a time, in the order of the writes, so an older value is never sent
        // last.
        val serial = Dispatchers.Default.limitedParallelism(1)

        // The key is ignored, so prefs is re-run after a write to any preference. Each call
        // launches its own coroutine on that serial view of Dispatchers.Default in the producer
        // scope, so the callback returns at once and pending work is cancelled when the flow closes.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            launch(serial) {
                // prefs is an extension lambda, so it runs against this AppPreferences rather than
                // the sharedPreferences argument that the listener receives.
                val temp = prefs()
                // Compares with equals. With prefs = { getUserName() }, a write to an unrelated
                // key that leaves the name as "Ann" gives temp == last, so nothing is sent. A
                // write that changes the name to "Bo" sends "Bo". Lists and data classes compare
                // by content, so a rebuilt but equal object is also skipped.
                if (last != temp) {
                    last = temp
                    // send suspends when the channel buffer is full instead of dropping the value.
                    send(temp)
                }
            }
        }

        // The listener is registered before the first read, so a write that lands during that read
        // still starts a re-run.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // send one item on initialization and when the flow is first collected
        withContext(serial) {
            // The first value is sent without comparing it to last, so a collector receives a
            // value even when it is null. last is set here so that later changes are compared
            // against it.
            prefs().apply { last = this; send(this) }
        }

        // awaitClose keeps the producer open until the collector cancels or the channel closes.
        // Without it, callbackFlow throws IllegalStateException when the block returns. The
        // closure also keeps listener reachable for the life of the flow.
        awaitClose {
            // Removing the listener means that later writes to preferences no longer start new
            // re-runs once the flow has closed.
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

}
