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
import assets.AssetGroup
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import translation.Translator

/**
 * Besides its accessors, this interface defines two default helpers. Both run caller-supplied
 * reads of this interface on Dispatchers.Default.
 */
interface AppPreferences {
    fun hasKey(key: String): Boolean
    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener)
    suspend fun translateKey(translator: Translator, key: String): String
    fun clear()
    fun clearAll()
    val preferences: SharedPreferences
    val gson: Gson
    val deviceId: String?
    val userGUID: String?
    fun setMemberId(memberId: String?)
    val customMap: Map<String, String>?
    val authentication: AuthenticationApi?
    val userLogin: String?
    val userName: String?
    val userLabels: List<UserLabel>?
    val resellerId: String?
    val languageCode: String?
    val countryCode: String?
    val deviceEntry: DeviceEntry?
    val assetGroups: List<AssetGroup>?
    val userLabelsResponse: List<AssetLabelResponse>?
    val stringValue: String?
    val pgIconType: PGIconType?
    val firebaseInstanceId: String?
    val integerValue: Int?
    val longValue: Long?
    val cuePoints: AssetCuePoints?
    fun setAuthentication(value: AuthenticationApi?)

    fun setMapValues(value: Map<String, String>?)
    fun setDeviceEntry(value: DeviceEntry?)
    fun setPlaybackSession(session: DownloadPlaybackSession?)
    val downloadSessions: List<DownloadPlaybackSession>?
    fun setCuePoints(value: AssetCuePoints?)
    fun setCustomMap(map: Map<String, String>?)
    fun setUserLabels(value: List<UserLabel>?)
    fun setGroups(value: List<AssetGroup>?)
    fun setIntegerValue(value: Int?)
    fun setLongValue(value: Long?)

    fun setLastActiveTime(value: Long)

    fun setCacheExpiry(value: Long)

    fun setpgIconType(value: PGIconType)

    val integerList: List<Int>?

    fun setIntegerList(value: List<Int>?)



    /** Perform the [prefs] action on BG thread, in a suspended function. Works similar to [kotlinx.coroutines.withContext]. */
    suspend fun <T> readSuspend(prefs: (prefs: AppPreferences) -> T): T {
        // Moves the read off the calling thread. A Default worker is blocked for the duration of
        // the read, and any exception thrown by prefs propagates to the caller.
        return withContext(Dispatchers.Default) {
            prefs(this@AppPreferences)
        }
    }

    fun flush()
    fun savePairHash(pairHash: PairHash, mode: Int)
    fun cacheTimeout(getLong: Boolean = false): Int
    val stopMarker: TvApiStopMarker?
    fun setStopMarker(value: TvApiStopMarker?)

    fun setUserLabelsResponse(value: List<AssetLabelResponse>?)
    fun setFavoriteIds(value: List<String>?)
    fun getRecentSearches(): List<String>?
    fun getHiddenChannels(): List<String>?
    fun setLockedChannels(value: List<String>?)
    fun getSelectedGroup(): AssetGroup?

    fun clearUserData()
    fun clearCache()
    fun resetDefaults()
    fun clearSession()

    fun setAutoplayEnabled(value: Boolean)
    fun setSubtitlesEnabled(value: Boolean)
    fun setAudioDescriptionEnabled(value: Boolean)
    fun setParentalPinRequired(value: Boolean)
    fun setFirstLaunch(value: Boolean)
    fun setOnboardingShown(value: Boolean)
    fun setWifiOnlyDownloads(value: Boolean)
    fun setNotificationsEnabled(value: Boolean)
    fun setPushRegistered(value: Boolean)
    fun setAnalyticsEnabled(value: Boolean)
    fun setCrashReportingEnabled(value: Boolean)
    fun setDarkModeEnabled(value: Boolean)
    fun setHdPlaybackEnabled(value: Boolean)
    fun setShowTutorial(show: Boolean)
    fun setLowLatencyEnabled(value: Boolean)
    fun setContinueWatchingEnabled(value: Boolean)
    fun setRecommendationsEnabled(value: Boolean)
    fun setDebugModeEnabled(value: Boolean)
    fun setGuestMode(value: Boolean)
    fun setTermsAccepted(value: Boolean)
    fun setPrivacyAccepted(value: Boolean)
    fun setChromecastEnabled(value: Boolean)
    fun setPictureInPictureEnabled(value: Boolean)
    fun setBackgroundAudioEnabled(value: Boolean)
    fun setMiniPlayerEnabled(value: Boolean)
    fun setKidsMode(value: Boolean)
    fun setDataSaverEnabled(value: Boolean)

    fun isStartOverEnabled(): Boolean
    fun isTimeshiftEnabled(): Boolean
    fun isReplayEnabled(): Boolean
    fun isRecordingEnabled(): Boolean
    fun isDownloadEnabled(): Boolean
    fun isOfflineMode(): Boolean
    fun isLocationCheckRequired(): Boolean
    fun isOutOfHomeWarningShown(): Boolean
    fun isConsentGiven(): Boolean
    fun isConsentShown(): Boolean
    fun isMarketingAllowed(): Boolean
    fun isProfileSelectionShown(): Boolean
    fun isLoggedIn(): Boolean
    fun isAdultContentAllowed(): Boolean
    fun isPreviewMode(): Boolean
    fun isTrailerAutoplayEnabled(): Boolean
    fun isMigrationDone(): Boolean
    fun isBookmarksSynced(): Boolean
    fun isFavoritesSynced(): Boolean
    fun isHighContrastEnabled(): Boolean
    fun isLargeTextEnabled(): Boolean
    fun isRatingShown(): Boolean
    fun isEpgGridView(): Boolean
    fun isCompactEpg(): Boolean
    fun isSpoilerProtectionEnabled(): Boolean
    fun isLanguageSelected(): Boolean
    fun isPaired(): Boolean
    fun isSsoLogin(): Boolean

    fun getAccessToken(): String?
    fun getRefreshToken(): String?
    fun getSsoToken(): String?
    fun getProfileId(): String?
    fun getProfileName(): String?
    fun getHouseholdId(): String?
    fun getCustomerId(): String?
    fun getSubscriberId(): String?
    fun getPairingCode(): String?
    fun getPushToken(): String?
    fun getApiBaseUrl(): String?
    fun getImageBaseUrl(): String?
    fun getAudioLanguage(): String?
    fun getSubtitleLanguage(): String?
    fun getUiLanguage(): String?
    fun getLastChannelId(): String?
    fun getLastAssetId(): String?
    fun getLastPlayedId(): String?
    fun getSelectedRegion(): String?
    fun getTimeZone(): String?
    fun getDeviceName(): String?
    fun getDeviceModel(): String?
    fun getAppVersion(): String?
    fun getPlatform(): String?
    fun getOperatorId(): String?
    fun getBrand(): String?
    fun getCdnUrl(): String?
    fun getLicenseUrl(): String?
    fun getDrmToken(): String?
    fun getEpgCacheKey(): String?
    fun getConfigEtag(): String?
    fun getLastSearch(): String?
    fun getReferrer(): String?
    fun getInstallId(): String?

    fun setSessionId(value: String?)
    fun setLoginToken(value: String?)
    fun setAuthCode(value: String?)
    fun setSsoProvider(value: String?)
    fun setProfileAvatar(value: String?)
    fun setProfileColor(value: String?)
    fun setHomeScreenId(value: String?)
    fun setStartPage(value: String?)
    fun setLastRoute(value: String?)
    fun setDeepLink(value: String?)
    fun setCampaignId(value: String?)
    fun setPromoCode(value: String?)
    fun setVoucher(value: String?)
    fun setPaymentMethod(value: String?)
    fun setPackageId(value: String?)
    fun setProductId(value: String?)
    fun setOfferId(value: String?)
    fun setTenantId(value: String?)
    fun setAccountEmail(value: String?)
    fun setContactInfo(value: String?)
    fun setPostalCode(value: String?)
    fun setCity(value: String?)
    fun setIpAddress(value: String?)
    fun setNetworkType(value: String?)
    fun setCarrier(value: String?)
    fun setUserAgent(value: String?)
    fun setOsVersion(value: String?)
    fun setPreferredQuality(value: String?)
    fun setStreamingProtocol(value: String?)
    fun setDrmScheme(value: String?)
    fun setLastPlaybackUrl(value: String?)
    fun setLastStreamToken(value: String?)
    fun setLastSearchQuery(value: String?)
    fun setSearchHistory(value: String?)
    fun setSortOrder(value: String?)
    fun setFilter(value: String?)
    fun setGenre(value: String?)
    fun setSelectedCategory(value: String?)
    fun setSelectedChannelList(value: String?)
    fun setFavouriteChannelList(value: String?)
    fun setReminderIds(value: String?)
    fun setNotificationChannel(value: String?)
    fun setLastVersionSeen(value: String?)
    fun setReleaseNotesVersion(value: String?)
    fun setFeedbackId(value: String?)

    fun getSelectedProfileIndex(): Int
    fun getLaunchCount(): Int
    fun getMaxBitrate(): Int
    fun getVolume(): Int
    fun getEpgDays(): Int
    fun getReplayDays(): Int
    fun getSelectedTab(): Int
    fun getFontScale(): Int
    fun getRatingPromptCount(): Int

    fun setMaxParentalLevel(value: Int)
    fun setPinAttempts(value: Int)
    fun setAppRunCount(value: Int)
    fun setBufferSize(value: Int)
    fun setSkipInterval(value: Int)
    fun setGridColumns(value: Int)
    fun setThemeId(value: Int)
    fun setDownloadQuality(value: Int)
    fun setLastHttpStatus(value: Int)
    fun setReminderMinutes(value: Int)
    fun setAgeRating(value: Int)

    fun getLastLoginTime(): Long
    fun getTokenExpiry(): Long
    fun getLastSyncTime(): Long
    fun getServerTimeOffset(): Long
    fun getInstallTime(): Long
    fun getLastConfigUpdate(): Long
    fun getLastEpgUpdate(): Long
    fun getSessionStartTime(): Long

    fun setLastRatingPrompt(value: Long)
    fun setLastPinCheck(value: Long)
    fun setLastHeartbeat(value: Long)

    /**
     * Listen to any changed in [SharedPreferences] and emit the [T] from [prefs].
     *
     * Contract: [prefs] should produce the same result, unless there is a change in [SharedPreferences].
     * Otherwise, those two won't be processed.
     */
    fun <T> observePreferenceChange(prefs: AppPreferences.() -> T): Flow<T> = callbackFlow {
        // Null until the first value is computed. A listener that runs before then compares
        // against null.
        var last: T? = null

        // The key is ignored, so prefs is re-run after a write to any preference. Each call
        // launches its own coroutine on Dispatchers.Default in the producer scope, so the callback
        // returns at once and pending work is cancelled when the flow closes.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            launch(Dispatchers.Default) {
                val temp = prefs().apply {  }
                // Uses equals, so T needs value equality (a data class or a List). Without it
                // every change is emitted. If prefs returns the same mutable instance, changes
                // inside it compare equal and are dropped.
                if (last != temp) {
                    last = temp
                    send(temp)
                }
            }
        }

        // The listener is registered before the first read, so a change made during that read
        // triggers another evaluation instead of being lost.
        preferences.registerOnSharedPreferenceChangeListener(listener)
        // send one item on initialization and when the flow is first collected
        last = withContext(Dispatchers.Default) {
            // Sends the first value even though nothing has changed. Storing it in last stops a
            // later change with the same result from being sent again.
            prefs().apply { send(this) }
        }

        // Keeps the producer open until the collector cancels. SharedPreferences holds listeners
        // weakly, so capturing listener in this block keeps it reachable for as long as the flow
        // is collected.
        awaitClose {
            preferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

}
