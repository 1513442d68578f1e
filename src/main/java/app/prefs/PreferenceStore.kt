/*
 * Stores the app's settings, pairing and session data, and server-supplied configuration as
 * key/value entries, and exposes them through AppPreferences. Most values go through private
 * delegated properties from PreferenceDelegates or PlatformInfo, each keyed by one of the private
 * string constants. Other values are read and written directly on preferences, the store opened
 * under one fixed name. The base URL, IDX id, cellular-blocking flag and token flag each open a
 * store named after their own key instead. Structured values are turned into JSON text with Gson.
 * savePairHash writes pairing data, resetSession clears login and PIN state, and download sessions
 * are appended and drained under a lock on this instance.
 */
package app.prefs

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.edit
import app.shared.DefaultBitrates
import app.norvator.tv.norvator.model.asset.UserLabel
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.login.PairHash
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.DeviceEntry
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import flavor.FlavorConstants
import pvr.PvrVariant
import pvr.PvrVariants
import translation.Translator
import java.util.UUID

/**
 * Implements AppPreferences on top of context, which is used only to open stores and send the
 * close broadcast. flavorConstants supplies the fallback cast id and the endpoint and platform
 * that isPlatformRestricted treats as expected. Getters read through the stores or delegates on
 * every call instead of keeping copies in fields.
 */
class PreferenceStore(
    private val context: Context,
    private val flavorConstants: FlavorConstants,
) : AppPreferences {

    private var userOffers: Long = 0L

    /**
     * Each constant below is the name a value is persisted under. Changing a string here leaves
     * the old entry unreachable, so later reads fall back to that key's default instead of the
     * data already saved.
     */
    private val BASE_URL = "baseUrl"
    private val GCM_TOKEN = "gcmToken"
    private val SHOW_QOS = "showQoS"
    private val IDX_ID = "idxId"
    private val BLOCK_STREAM_VIA_CELLULAR = "blockStreamViaCellular"

    private val CTS_PROFILE_MATCH = "ctsProfileMatch"
    private val CTS_PROFILE_MATCH_TIME_STAMP = "ctsProfileMatchTimeStamp"
    private val QOS_BACKOFF = "qos_backoff"
    private val PIN_GRACE_TIME_STAMP = "GraceTimeStamp"
    private val PIN_WRONG_TIME_STAMP = "pinWrongTimeStamp"
    private val PIN_WRONG_COUNTER = "pinWrongCounter"

    private val WAS_SMS_LOGIN_SHOWN = "wasSmsLoginShown"

    private val PREF_DIALOG_SHOWN = "playServicesDialogShown"
    private val PREF_MOBILE_DATA_RESTRICTION = "mobileDataRestriction"

    private val FIREBASE_TOKEN = "firebaseToken"
    private val FIREBASE_INSTANCE_ID = "firebaseInstanceId"

    private val kIsRootCheckEnabled = "kIsRootCheckEnabled"
    private val kIsDeviceRooted = "kIsDeviceRooted"

    private val kIsEmailpollEnabled = "kIsEmailpollEnabled"
    private val kEmailpollUrl = "kEmailpollUrl"

    private val CHROMECAST_ID_KEY = "CHROMECAST_ID_KEY"
    private val DISCOVERY_PAGE_NAME_KEY = "DISCOVERY_PAGE_NAME_KEY"
    private val EPG_COLLECTION_NAME_KEY = "EPG_COLLECTION_NAME_KEY"
    private val RELATED_COLLECTION_NAME_KEY = "RELATED_COLLECTION_NAME_KEY"
    private val EPISODES_COLLECTION_NAME_KEY = "EPISODES_COLLECTION_NAME_KEY"
    private val SUGGESTIONS_QUERY_NAME_KEY = "SUGGESTIONS_QUERY_NAME_KEY"
    private val LIVETV_COLLECTION_NAME_KEY = "LIVETV_COLLECTION_NAME_KEY"
    private val SHOW_WEBLATE_KEYWORDS_KEY = "SHOW_WEBLATE_KEYWORDS_KEY"

    private val ANDROID_GENERATED_ID = "kGeneratedId"

    private val PREFERRED_LANGS = "epgPrefferedLangs"

    private val kSecret = "kSecret"
    private val kUnique = "kUnique"
    private val kIntroduction = "kIntroduction"
    private val kShouldEngagementDeviceIdBeMigrated = "kShouldEngagementDeviceIdBeMigrated"
    private val kPairingMode = "kPairingMode"
    private val kGoogleAccount = "kGoogleAccount"
    private val kChanGen = "chanGen"
    private val kDiUrl = "kDiUrl"
    private val kASelectedBox = "kASelectedBox"
    private val kLocalTvapiStopMarker = "kLocalTvapiStopMarker"
    private val PVR_CHOSEN_VARIANT = "PVR_CHOSEN_VARIANT"
    private val kMemberId: String = "kMemberId"
    private val kMaxMembers: String = "kMaxMembers"
    private val kAreMembersEnabled = "kAreMembersEnabled"
    private val kWebSocketUrl = "kWebSocketUrl"
    private val kUuid = "kUuid"

    private val kIsFirebaseEnabled = "kIsFirebaseEnabled"
    private val kIsCastoolaBanneringEnabled = "kIsCastoolaBanneringEnabled"
    private val kIsBanneringFeatureEnabled = "kIsBanneringFeatureEnabled"
    private val kHasConsentBeenGiven = "kHasConsentBeenGiven"
    private val kIsConsentEnabled = "kIsConsentEnabled"
    private val klangCode = "klangCode"
    private val kShowTvApiKeywords = "kShowTvApiKeywords"
    private val kCsatBaseUrl = "kCsatBaseUrl"
    private val kHasMissingGmsOsdBeenGiven = "kHasMissingGmsOsdBeenGiven"

    private val kOnDemandComponentID = "kOnDemandComponentID"

    private val kAssetCuePoints: String = "kAssetCuePoints"

    private val kMemberIsAlreadySelected: String = "kMemberIsAlreadySelected"

    private val kSupportedPvrVariants = "kSupportedPvrVariants"
    private val kMinAppVersion = "kMinAppVersion"
    private val kCallCenterNumber = "kCallCenter"
    private val kTermsAndConditionsUrl = "kTermsAndConditionsUrl"
    private val kAvailableLangs = "kAvailableLangs"
    private val kD2gBitrates = "kD2gBitrates"
    private val kSsoToken = "kSsoToken"
    private val kUserName = "kUserName"
    private val kIsDemoUser = "kIsDemoUser"
    private val kAuthenticationApi = "kAuthenticationApi"

    private val kCountryFlagsBaseUrl = "kCountryFlagsBaseUrl"
    private val kTranslationsBaseUrl = "kTranslationsBaseUrl"
    private val kTranslationsUATEnabled = "kTranslationsUATEnabled"

    private val kCommunityName = "kCommunityName"
    private val kResellerId = "kResellerId"
    private val kUserLogin = "kUserLogin"
    private val kUserGUID = "kUserGUID"

    private val kSessionEnvironment = "kSessionEnvironment"
    private val kBrandNameFromLogin = "kBrandNameFromLogin"

    private val kQosPingInterval = "kQosPingInterval"

    private val kAssetLabels = "kAssetLabels"
    private val kUserLabels = "kUserLabels"
    private val kPreferredAudio = "kPreferredAudio"

    private val kUserStatus = "kUserStatus"
    private val kFingerprintTimeInterval = "kFingerprintTimeInterval"
    private val kFingerprintKey = "kFingerprintKey"
    private val kFingerprintIsAliveUrl = "kFingerprintIsAliveUrl"
    private val kFingerprintKeyGenDate = "kFingerprintKeyGenDate"

    private val kUserSubscriberId = "kUserSubscriberId"

    private val kLabelVariables = "kLabelVariables"
    private val kOperatorWebLinks = "kOperatorWebLinks"

    private val kPickMix = "kPickMix"
    private val kDefaultPgLevel = "kDefaultPgLevel"
    private val kFutureDays = "kFutureDays"
    private val kPastDays = "kPastDays"
    private val kErrorInterval = "kErrorInterval"
    private val kEpgBaseUrl = "kEpgBaseUrl"
    private val kCacheValidityInSeconds = "kCacheValidityInSeconds"

    private val kSmartlibEnabled = "kSmartlibEnabled"
    private val kSmartlibService = "kSmartlibService"
    private val kSmartlibLogLevel = "kSmartlibLogLevel"
    private val kSmartlibDomainNames = "kSmartlibDomainNames"

    private val kSuccessfulSessionTimestamp = "kSuccessfulSessionTimestamp"
    private val kAskForQualityVisible = "kAskForQualityVisible"
    private val kPreviousSelectedQuality = "kPreviousSelectedQuality"

    private val kDownloadWifiOnly = "kDownloadWifiOnly"
    private val kDisplayMembersEachStart = "kDisplayMembersEachStart"
    private val kDownloadPlaybackReport = "kDownloadPlaybackReport"
    private val kUpsellOption = "kUpsellOption"
    private val kStrictFFWDEnabled = "kStrictFFWDEnabled"
    private val kDebugVariant = "kDebugVariant"
    private val kTvapiDebugMode = "kTvapiDebugMode"
    private val kPlatform = "kPlatform"
    private val kShouldForceReloginAfterIDXChange = "kShouldForceReloginAfterIDXChange"
    private val kCastoolaBannersUrl = "kCastoolaBannersUrl"
    private val kEntitlementsUserType = "kEntitlementsUserType"
    private val kSimplifyLivePlayer = "ksimplifyLivePlayer"
    private val kLoginMigration = "kLoginMigration"
    private val kEndpoint = "kEndpoint"
    private val kMarkerUpdateInterval = "kMarkerUpdateInterval"
    private val kPgIconType = "kPgIconType"
    private val kOtpTimeStamp = "kOtpTimeStamp"
    private val kOtpTimerCounting = "kOtpTimerCounting"
    private val kCountryCode = "kCountryCode"
    private val kRebrandingInviteTimestamp = "kRebrandingInviteTimestamp"
    private val kRebrandImage = "kRebrandImage"
    private val kRebrandDelay = "kRebrandDelay"
    private val kLastLoginTime = "kLastLoginTime"
    private val kLastActiveTime = "kLastActiveTime"
    private val kDeepLink = "kDeepLink"
    private val kFirstRunShown = "kFirstRunShown"
    private val kIsRootBlockEnabled = "kIsRootBlockEnabled"
    private val kSessionProvisionEnabled = "kSessionProvisionEnabled"
    private val kCustomEndpointEnabled = "kCustomEndpointEnabled"
    private val kCustomEnvEnabled = "kCustomEnvEnabled"
    private val kEnvironmentsConfig = "kEnvironmentsConfig"

    /**
     * This is the one Gson instance that getGson hands out, and the stop marker methods use it.
     * The delegates and getDeviceEntry build a fresh Gson for each conversion instead.
     */
    private val gson: Gson = Gson()

    /**
     * Removes the key rather than writing zero. getPinWrongCounter then returns its default of 0,
     * and clear counts up again from there.
     */
    private fun resetPinWrongCounter() {
        preferences.edit { remove(PIN_WRONG_COUNTER) }
    }

    /**
     * Called only inside the synchronized(this) blocks of downloadSessions and setPlaybackSession.
     * This keeps each read of the report paired with its following write.
     */
    private fun readDownloadPlaybackReport(): List<DownloadPlaybackSession> {
        return downloadPlaybackReport
    }

    /**
     * Decodes the operator web links afresh on every call. translateKey and hasKey both read the
     * map through it.
     */
    private fun readOperatorWebLinks(): Map<String, String> = operatorWebLinks

    /**
     * Every store in this class is opened through this helper with the given name and mode.
     * preferences uses the fixed name "kSharedPref", and four settings pass their own key as the
     * store name.
     */
    private fun openPrefs(key: String, mode: Int): SharedPreferences {
        return SharedPreferencesFactory.open(context, key, mode)
    }

    /**
     * From here on, each private property is backed by a delegate built from one of the key
     * constants. Reading or assigning one goes through that delegate rather than a plain field,
     * and the public getters and setters are thin wrappers around these properties.
     */
    private var isRootCheckEnabledPref by PreferenceDelegates.booleanPref(kIsRootCheckEnabled)

    private var isDeviceRootedPref by PreferenceDelegates.booleanPref(kIsDeviceRooted)

    private var isEmailpollEnabledPref by PreferenceDelegates.booleanPref(kIsEmailpollEnabled)

    private var emailpollUrlPref: String? by PreferenceDelegates.stringPref(kEmailpollUrl, null)

    private var areMembersEnabledPref by PreferenceDelegates.booleanPref(kAreMembersEnabled)

    private var webSocketUrl: String? by PreferenceDelegates.stringPref(kWebSocketUrl, null)

    private var isFirebaseEnabledPref by PreferenceDelegates.booleanPref(kIsFirebaseEnabled)

    private var isCastoolaBanneringEnabledPref by PreferenceDelegates.booleanPref(
        kIsCastoolaBanneringEnabled
    )

    private var isBanneringFeatureEnabledPref by PreferenceDelegates.booleanPref(
        kIsBanneringFeatureEnabled
    )

    private var hasConsentBeenGivenPref by PreferenceDelegates.booleanPref(kHasConsentBeenGiven)

    private var isConsentEnabledPref by PreferenceDelegates.booleanPref(kIsConsentEnabled)

    private var languageCodePref: String by PreferenceDelegates.stringPref(klangCode, "")

    private var showTvApiKeywordsPref by PreferenceDelegates.booleanPref(kShowTvApiKeywords)

    private var csatBaseUrlPref: String? by PreferenceDelegates.stringPref(kCsatBaseUrl, null)

    /**
     * Defaults to true, so hasMissingGmsOsdBeenGiven reports true until setMissingGmsOsdGiven
     * stores another value.
     */
    private var hasMissingGmsOsdBeenGiven by PreferenceDelegates.booleanPref(
        kHasMissingGmsOsdBeenGiven,
        true
    )

    /**
     * getOnDemandComponentId returns "ondemand" until setOnDemandComponentId stores something
     * else.
     */
    private var onDemandComponentID: String by PreferenceDelegates.stringPref(kOnDemandComponentID, "ondemand")

    /**
     * PlatformInfo receives the key, a fresh AssetCuePoints() as the default, and two lambdas. The
     * first turns the value into JSON text and the second turns that text back into an
     * AssetCuePoints.
     */
    private var assetCuePoints: AssetCuePoints by PlatformInfo(
        kAssetCuePoints, AssetCuePoints(),
        { Gson().toJson(it) },
        { Gson().fromJson(it, AssetCuePoints::class.java) }
    )

    private var communityNamePref: String by PreferenceDelegates.stringPref(kCommunityName, "")
    private var resellerIdPref: String? by PreferenceDelegates.stringPref(kResellerId, null)
    private var userLoginPref: String? by PreferenceDelegates.stringPref(kUserLogin, null)
    private var userGUIDPref: String? by PreferenceDelegates.stringPref(kUserGUID, null)

    private var sessionEnvironmentPref: String? by PreferenceDelegates.stringPref(kSessionEnvironment, null)
    private var brandNameFromLoginPref: String by PreferenceDelegates.stringPref(kBrandNameFromLogin, "")

    private var qosPingIntervalPref by PreferenceDelegates.intPref(kQosPingInterval)

    private var availableLanguagesPref by PreferenceDelegates.stringListPref(kAvailableLangs)
    /**
     * Until setDownloadBitrates stores a list, getDownloadBitrates returns the list built by
     * DefaultBitrates.create().
     */
    private var d2gBitrates by PreferenceDelegates.listPref(kD2gBitrates, DefaultBitrates.create())

    private var minAppVersionPref by PreferenceDelegates.intPref(kMinAppVersion)

    private var callCenterNumberPref: String? by PreferenceDelegates.stringPref(kCallCenterNumber, null)
    private var termsAndConditionsUrlPref: String? by PreferenceDelegates.stringPref(kTermsAndConditionsUrl, null)

    private var ssoTokenPref: String? by PreferenceDelegates.stringPref(kSsoToken, null)

    private var userNamePref: String? by PreferenceDelegates.stringPref(kUserName, null)
    private var isDemoUserPref by PreferenceDelegates.booleanPref(kIsDemoUser)

    /**
     * getAuthentication yields AuthenticationApi.SAPI until setAuthentication stores another
     * value; the value round-trips through Gson like the other structured entries.
     */
    private var authenticationApi: AuthenticationApi by PlatformInfo(
        kAuthenticationApi,
        AuthenticationApi.SAPI,
        { Gson().toJson(it) },
        { Gson().fromJson(it, AuthenticationApi::class.java) }
    )

    private var countryFlagsBaseUrlPref: String? by PreferenceDelegates.stringPref(kCountryFlagsBaseUrl, null)
    private var translationsBaseUrlPref: String? by PreferenceDelegates.stringPref(kTranslationsBaseUrl, null)

    private var translationsUATEnabledPref by PreferenceDelegates.booleanPref(
        kTranslationsUATEnabled,
        false
    )

    /**
     * The anonymous TypeToken subclass keeps the element type List<AssetLabelResponse> at runtime,
     * which erasure would otherwise drop. Without it, Gson could not build AssetLabelResponse
     * elements and would return generic maps instead.
     */
    private var assetLabelsPref: List<AssetLabelResponse> by PlatformInfo(
        kAssetLabels,
        emptyList(),
        { Gson().toJson(it) },
        {
            Gson().fromJson<List<AssetLabelResponse>>(
                it,
                object : TypeToken<List<AssetLabelResponse>>() {}.type
            )
        }
    )

    private var userLabelsPref: List<UserLabel> by PlatformInfo(
        kUserLabels,
        emptyList(),
        { Gson().toJson(it) },
        { Gson().fromJson<List<UserLabel>>(it, object : TypeToken<List<UserLabel>>() {}.type) }
    )

    private var preferredAudioPref: List<String> by PlatformInfo(
        kPreferredAudio,
        emptyList(),
        { Gson().toJson(it) },
        { Gson().fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type) }
    )

    private var userStatusPref: String? by PreferenceDelegates.stringPref(kUserStatus, null)

    private var fingerprintTimeIntervalMillisPref by PreferenceDelegates.longPref(
        kFingerprintTimeInterval
    )
    private var fingerprintKeyPref: String? by PreferenceDelegates.stringPref(kFingerprintKey, null)
    private var fingerprintIsAliveUrlPref: String? by PreferenceDelegates.stringPref(kFingerprintIsAliveUrl, null)
    private var fingerprintKeyGenDatePref by PreferenceDelegates.longPref(kFingerprintKeyGenDate)

    private var userSubscriberIdPref: String? by PreferenceDelegates.stringPref(kUserSubscriberId, null)

    /**
     * Written by setMapValues and read by getCustomMap. The value is a string map stored as JSON,
     * and an empty map is the default.
     */
    private var labelVariables: Map<String, String> by PlatformInfo(
        kLabelVariables,
        emptyMap(),
        { Gson().toJson(it) },
        { Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type) }
    )

    /**
     * Written by setCustomMap through writeOperatorWebLinks, and read by translateKey and hasKey
     * through readOperatorWebLinks. The default is an empty map.
     */
    private var operatorWebLinks: Map<String, String> by PlatformInfo(
        kOperatorWebLinks,
        emptyMap(),
        { Gson().toJson(it) },
        { Gson().fromJson<Map<String, String>>(it, object : TypeToken<Map<String, String>>() {}.type) }
    )

    private var isPickMixEnabledPref by PreferenceDelegates.booleanPref(kPickMix)

    /**
     * getDefaultPgLevel returns 1 until setDefaultPgLevel stores another level.
     */
    private var defaultPgLevelPref by PreferenceDelegates.intPref(kDefaultPgLevel, 1)

    private var epgFutureDaysPref by PreferenceDelegates.intPref(kFutureDays)
    private var epgPastDaysPref by PreferenceDelegates.intPref(kPastDays)

    private var errorIntervalPref by PreferenceDelegates.intPref(kErrorInterval)

    private var epgBaseUrlPref: String by PreferenceDelegates.stringPref(kEpgBaseUrl, "")
    /**
     * Defaults to 0. cacheTimeout uses this value only when it is above zero, so 0 or a negative
     * number selects that method's built-in fallbacks.
     */
    private var cacheValidityInSecondsPref by PreferenceDelegates.intPref(kCacheValidityInSeconds, 0)

    private var smartlibEnabledPref by PreferenceDelegates.booleanPref(kSmartlibEnabled)
    private var smartlibServicePref: String? by PreferenceDelegates.stringPref(kSmartlibService, null)
    /**
     * getSmartlibLogLevel returns -1 until setSmartlibLogLevel stores a level.
     */
    private var smartlibLogLevelPref by PreferenceDelegates.intPref(kSmartlibLogLevel, -1)
    private var smartlibDomainNamesPref: String? by PreferenceDelegates.stringPref(kSmartlibDomainNames, null)

    private var successfulSessionTimestampPref by PreferenceDelegates.longPref(
        kSuccessfulSessionTimestamp,
        0L
    )

    /**
     * Backs isDontAskForQuality and setDontAskForQuality, and is stored under the
     * kAskForQualityVisible key name.
     */
    private var dontAskForQualityPref by PreferenceDelegates.booleanPref(kAskForQualityVisible)
    private var previousSelectedQualityPref: String? by PreferenceDelegates.stringPref(kPreviousSelectedQuality, null)

    /**
     * Defaults to true, so getDownloadOnWifiOnly reports true until setDownloadOnWifiOnly stores
     * false.
     */
    private var downloadOnWifiOnlyPref by PreferenceDelegates.booleanPref(kDownloadWifiOnly, true)
    /**
     * Defaults to true, and resetSession sets it back to true on every logout.
     */
    private var displayMembersScreenAtEachStartPref by PreferenceDelegates.booleanPref(
        kDisplayMembersEachStart,
        true
    )

    private var upsellOptionPref: String? by PreferenceDelegates.stringPref(kUpsellOption, null)

    private var strictFFWDEnabledPref by PreferenceDelegates.booleanPref(kStrictFFWDEnabled, false)

    private var debugVariantPref: String? by PreferenceDelegates.stringPref(kDebugVariant, null)

    private var tvapiDebugModePref by PreferenceDelegates.booleanPref(kTvapiDebugMode, false)

    private var shouldForceReloginAfterIDXChangePref by PreferenceDelegates.booleanPref(
        kShouldForceReloginAfterIDXChange,
        false
    )
    private var castoolaBannersUrlPref: String? by PreferenceDelegates.stringPref(kCastoolaBannersUrl, null)

    private var entitlementsUserTypePref: String? by PreferenceDelegates.stringPref(kEntitlementsUserType, null)

    private var simplifyLivePlayerPref by PreferenceDelegates.booleanPref(kSimplifyLivePlayer, false)
    private var loginMigrationPref by PreferenceDelegates.booleanPref(kLoginMigration, false)

    private var endpointPref: String? by PreferenceDelegates.stringPref(kEndpoint, null)
    private var platformPref: String? by PreferenceDelegates.stringPref(kPlatform, null)

    private var otpTimeStampPref by PreferenceDelegates.longPref(kOtpTimeStamp, 0L)

    /**
     * isOtpTimerCounting reports true until setOtpTimerCounting stores false.
     */
    private var otpTimerCountingPref by PreferenceDelegates.booleanPref(kOtpTimerCounting, true)

    private var countryCodePref: String? by PreferenceDelegates.stringPref(kCountryCode, null)

    /**
     * Defaults to -1L, which getRebrandingInviteTimestamp returns until
     * setRebrandingInviteTimestamp stores a value.
     */
    private var rebrandingInviteTimestampPref by PreferenceDelegates.longPref(
        kRebrandingInviteTimestamp,
        -1L
    )
    private var rebrandImagePref: String? by PreferenceDelegates.stringPref(kRebrandImage, null)

    private var lastLoginTimePref by PreferenceDelegates.longPref(kLastLoginTime)
    private var lastActiveTimePref by PreferenceDelegates.longPref(kLastActiveTime)
    private var deepLinkPref: String? by PreferenceDelegates.stringPref(kDeepLink, null)
    private var firstRunShownPref by PreferenceDelegates.booleanPref(kFirstRunShown)
    /**
     * Declared as val, so this class only reads it. No method here writes the kIsRootBlockEnabled
     * key.
     */
    private val isRootBlockEnabledPref by PreferenceDelegates.booleanPref(kIsRootBlockEnabled)
    private var sessionProvisionEnabledPref by PreferenceDelegates.booleanPref(kSessionProvisionEnabled)
    private var customEndpointEnabledPref by PreferenceDelegates.booleanPref(kCustomEndpointEnabled)
    private var customEnvEnabledPref by PreferenceDelegates.booleanPref(kCustomEnvEnabled)
    /**
     * Read-only here, exposed through getEnvironmentsConfig. No method in this class writes
     * kEnvironmentsConfig.
     */
    private val environmentsConfigPref: String? by PreferenceDelegates.stringPref(kEnvironmentsConfig, null)

    /**
     * Holds the list of download playback sessions that setPlaybackSession appends to and
     * downloadSessions drains. The list is stored as JSON, with an empty list as the default.
     */
    private var downloadPlaybackReport: List<DownloadPlaybackSession> by PlatformInfo(
        kDownloadPlaybackReport,
        emptyList(),
        { Gson().toJson(it) },
        {
            Gson().fromJson<List<DownloadPlaybackSession>>(
                it,
                object : TypeToken<List<DownloadPlaybackSession>>() {}.type
            )
        }
    )

    /**
     * The only writer of the download report. It is reached only from the two synchronized
     * members, so both of its writes happen under the lock.
     */
    private fun writeDownloadPlaybackReport(list: List<DownloadPlaybackSession>) {
        downloadPlaybackReport = list
    }

    /**
     * The only writer of operatorWebLinks; setCustomMap calls it.
     */
    private fun writeOperatorWebLinks(map: Map<String, String>) {
        operatorWebLinks = map
    }

    override fun setLoginMigration(value: Boolean) {
        loginMigrationPref = value
    }

    /**
     * Reads the stored list and then writes an empty one under the lock, so each session is
     * returned to exactly one caller of this getter. Example: after sessions a and b are appended,
     * the first read returns [a, b] and the next read returns []. The lock is this instance, so
     * the pairing holds only among calls on the same PreferenceStore.
     */
    override val downloadSessions: List<DownloadPlaybackSession>
        get() = synchronized(this) {
            val currentList = readDownloadPlaybackReport()
            writeDownloadPlaybackReport(emptyList())
            return@synchronized currentList
        }


    /**
     * Opens a store named after BASE_URL instead of using preferences. Listeners added through
     * registerListener on preferences therefore do not see changes to the base URL.
     */
    override fun getBaseUrl(): String? {
        return openPrefs(BASE_URL, Context.MODE_PRIVATE)
            .getString(BASE_URL, null)
    }

    /**
     * Falls back to flavorConstants.defaultChromecastId() when no id is stored or the stored id is
     * empty. Example: setChromecastId("") makes this return the flavor default, while
     * setChromecastId("abc") makes it return "abc".
     */
    override fun getChromecastId(): String? {
        val storedId = preferences.getString(CHROMECAST_ID_KEY, null)
        if (storedId.isNullOrEmpty()) {
            return flavorConstants.defaultChromecastId()
        }
        return storedId
    }

    override fun getFingerprintTimeIntervalMillis(): Long {
        return fingerprintTimeIntervalMillisPref
    }

    override fun setUserLabels(value: List<UserLabel>) {
        userLabelsPref = value
    }

    override fun shouldForceReloginAfterIDXChange(): Boolean {
        return shouldForceReloginAfterIDXChangePref
    }

    /**
     * Gson returns null when it is given null text, so a missing key yields null.
     * setStopMarker(null) stores the text "null", which also parses back to null.
     */
    override fun getStopMarker(): TvApiStopMarker? {
        val stopMarkerString = preferences.getString(kLocalTvapiStopMarker, null)
        return getGson().fromJson(stopMarkerString, TvApiStopMarker::class.java)
    }

    override fun setPickMixEnabled(value: Boolean) {
        isPickMixEnabledPref = value
    }

    override fun setAssetLabels(labels: List<AssetLabelResponse>) {
        assetLabelsPref = labels
    }

    override fun setDisplayMembersScreenAtEachStart(value: Boolean) {
        displayMembersScreenAtEachStartPref = value
    }

    override fun getTranslationsBaseUrl(): String? {
        return translationsBaseUrlPref
    }

    /**
     * Returns 0 when no wrong-PIN time has been stored; resetSession also writes 0 here.
     */
    override fun getPinWrongTimeStamp(): Long {
        return preferences.getLong(PIN_WRONG_TIME_STAMP, 0)
    }

    override fun setConsentEnabled(value: Boolean) {
        isConsentEnabledPref = value
    }

    override fun getMinAppVersion(): Int {
        return minAppVersionPref
    }

    /**
     * Written to a store named after its own key, the same one that isBlockStreamViaCellular
     * reads.
     */
    override fun setBlockStreamViaCellular(state: Boolean) {
        openPrefs(BLOCK_STREAM_VIA_CELLULAR, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(BLOCK_STREAM_VIA_CELLULAR, state)
            .apply()
    }

    override fun setOtpTimerCounting(value: Boolean) {
        otpTimerCountingPref = value
    }

    override fun setShouldForceReloginAfterIDXChange(value: Boolean) {
        shouldForceReloginAfterIDXChangePref = value
    }

    /**
     * Passing null removes FIREBASE_INSTANCE_ID, and getFirebaseInstanceId then returns null.
     */
    override fun setFirebaseInstanceId(id: String?) {
        preferences.edit()
            .putString(FIREBASE_INSTANCE_ID, id)
            .apply()
    }

    override fun getSmartlibService(): String? {
        return smartlibServicePref
    }

    override fun setCountryCode(value: String?) {
        countryCodePref = value
    }

    override fun setCallCenterNumber(value: String?) {
        callCenterNumberPref = value
    }

    override fun getHasConsentBeenGiven(): Boolean {
        return hasConsentBeenGivenPref
    }

    override fun setMemberId(id: String) {
        preferences.edit()
            .putString(kMemberId, id)
            .apply()
    }

    override fun isFirebaseEnabled(): Boolean {
        return isFirebaseEnabledPref
    }

    override fun setPreferredAudio(languages: List<String>) {
        preferredAudioPref = languages
    }

    override fun setQosPingInterval(value: Int) {
        qosPingIntervalPref = value
    }

    /**
     * Stores the variants as a single string. assetGroups splits that string on commas before
     * calling PvrVariants.parse, so PvrVariants.serialize must produce that comma-separated form
     * for the list to survive a round trip.
     */
    override fun setGroups(groups: List<PvrVariant>) {
        preferences.edit()
            .putString(kSupportedPvrVariants, PvrVariants.serialize(groups))
            .apply()
    }

    override fun setChromecastId(id: String?) {
        preferences.edit()
            .putString(CHROMECAST_ID_KEY, id)
            .apply()
    }

    override fun setSmartlibService(value: String?) {
        smartlibServicePref = value
    }

    override fun getPlatform(): String? {
        return platformPref
    }

    override fun getCountryFlagsBaseUrl(): String? {
        return countryFlagsBaseUrlPref
    }

    override fun getEpgFutureDays(): Int {
        return epgFutureDaysPref
    }

    /**
     * Reads labelVariables, the map that setMapValues writes. setCustomMap writes the separate
     * operatorWebLinks map.
     */
    override fun getCustomMap(): Map<String, String> {
        return labelVariables
    }

    override fun getPreferredAudio(): List<String> {
        return preferredAudioPref
    }

    override fun getSmartlibLogLevel(): Int {
        return smartlibLogLevelPref
    }

    override fun getUserLabelsResponse(): List<AssetLabelResponse> {
        return assetLabelsPref
    }

    override fun setOtpTimeStamp(value: Long) {
        otpTimeStampPref = value
    }

    override fun getRebrandImage(): String? {
        return rebrandImagePref
    }

    // Turns the TV API debug mode off.
    override fun resetQosPingInterval() {
        setTvapiDebugMode(false)
    }

    override fun setUserStatus(status: String?) {
        userStatusPref = status
    }

    override fun setBanneringFeatureEnabled(value: Boolean) {
        isBanneringFeatureEnabledPref = value
    }

    override fun getEntitlementsUserType(): String? {
        return entitlementsUserTypePref
    }

    override fun getAvailableLanguages(): List<String>? {
        return availableLanguagesPref
    }

    /**
     * The androidx edit block applies both changes together. Putting null for a string removes the
     * entry, so getUniqueId, getSecret and sapiSession all return null afterwards.
     */
    override fun reset() {
        preferences.edit {
            putString(kUnique, null)
            putString(kSecret, null)
        }
    }

    override fun getCastoolaBannersUrl(): String? {
        return castoolaBannersUrlPref
    }

    override fun setEpisodesCollectionName(value: String) {
        preferences.edit()
            .putString(EPISODES_COLLECTION_NAME_KEY, value)
            .apply()
    }


    override fun setUserSubscriberId(id: String?) {
        userSubscriberIdPref = id
    }

    override fun setSuccessfulSessionTimestamp(timestamp: Long) {
        successfulSessionTimestampPref = timestamp
    }

    override fun isEmailpollEnabled(): Boolean {
        return isEmailpollEnabledPref
    }

    override fun setTranslationsUATEnabled(value: Boolean) {
        translationsUATEnabledPref = value
    }

    override fun getSsoToken(): String? {
        return ssoTokenPref
    }

    /** A saved SSO token is a login; resetSession clears it. */
    override fun isLoggedIn(): Boolean = !ssoTokenPref.isNullOrBlank()

    override fun setCacheValidityInSeconds(value: Int) {
        cacheValidityInSecondsPref = value
    }

    override fun setEpgFutureDays(value: Int) {
        epgFutureDaysPref = value
    }

    override fun getGcmTokenFlag(): Boolean {
        return openPrefs(GCM_TOKEN, Context.MODE_PRIVATE)
            .getBoolean(GCM_TOKEN, false)
    }

    override fun setEpgBaseUrl(value: String) {
        epgBaseUrlPref = value
    }

    override fun setDeviceId(id: String?) {
        preferences.edit()
            .putString(ANDROID_GENERATED_ID, id)
            .apply()
    }

    override fun setEmailpollUrl(value: String?) {
        emailpollUrlPref = value
    }

    override fun getDownloadOnWifiOnly(): Boolean {
        return downloadOnWifiOnlyPref
    }

    override fun getEndpoint(): String? {
        return endpointPref
    }

    // Adds the listener to the default preferences.
    override fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun setUpsellOption(value: String?) {
        upsellOptionPref = value
    }

    /**
     * A stored value counts as wrong only when it is present and differs from the flavor's
     * expected value, so an unset endpoint or platform never restricts. If
     * flavorConstants.platforms() is empty, getOrNull(0) gives null, and then any stored platform
     * counts as wrong. Example: with endpoint unset and platform "b" where the first flavor
     * platform is "a", this returns true.
     */
    override fun isPlatformRestricted(): Boolean {
        val endpointWrong =
            this.endpointPref != null && this.endpointPref != flavorConstants.defaultEndpoint()
        val platformWrong =
            this.platformPref != null && this.platformPref != flavorConstants.platforms().getOrNull(0)

        return endpointWrong || platformWrong
    }

    override fun setConsentGiven(value: Boolean) {
        hasConsentBeenGivenPref = value
    }

    /**
     * An absent key yields the default "", which is still split and handed to PvrVariants.parse.
     * orEmpty() turns a null result from parse into an empty list. The else branch runs only if
     * getString itself returns null.
     */
    override val assetGroups: List<PvrVariant>
        get() {
            preferences.getString(kSupportedPvrVariants, "").let { savedVariants ->
                return if (savedVariants != null) {
                    val groupsList = savedVariants.split(",")
                    PvrVariants.parse(groupsList).orEmpty()
                } else {
                    emptyList()
                }
            }
        }

    override fun setEpgCollectionName(value: String) {
        preferences.edit()
            .putString(EPG_COLLECTION_NAME_KEY, value)
            .apply()
    }

    override fun setTvapiDebugMode(value: Boolean) {
        tvapiDebugModePref = value
    }

    override fun setTermsAndConditionsUrl(value: String?) {
        termsAndConditionsUrlPref = value
    }

    override fun getFingerprintKeyGenDate(): Long {
        return fingerprintKeyGenDatePref
    }

    override fun setCsatBaseUrl(value: String?) {
        csatBaseUrlPref = value
    }

    override fun isBanneringFeatureEnabled(): Boolean {
        return isBanneringFeatureEnabledPref
    }

    /**
     * Undoes pairing and login state step by step; each step writes through its own setter. Most
     * writes go to preferences, but the token flag goes to its own store. The separate apply calls
     * are not one atomic edit, so a listener may see the keys change one at a time.
     */
    override fun resetSession() {
        // Pairing mode 3 is non-zero, so isPairingModeZero returns false after a logout.
        setPairingMode(3)
        // Gson turns null into the text "null". getDeviceEntry then parses that text back to null,
        // so no box stays selected.
        setDeviceEntry(null)
        preferences.edit { remove(kSecret) }
        // This flag lives in the store named after GCM_TOKEN, not in preferences.
        setGcmTokenFlag(false)
        setPinGraceTimeStamp(0)
        setPinWrongTimeStamp(0)
        // Removing the counter makes getPinWrongCounter read 0. Together with the two zeroed time
        // stamps above, this leaves no PIN lockout or grace period behind.
        resetPinWrongCounter()

        // "-1" matches the default that getMemberId returns for an absent key, so after a logout
        // the member id reads the same as on a fresh install.
        setMemberId("-1")
        setUserStatus(null)
        // Clearing the token makes isLoggedIn return false from here on.
        setSsoToken(null)
        setCommunityNameValue("")
        setDisplayMembersScreenAtEachStart(true)
        // reset clears the unique id and the secret in one edit, so sapiSession becomes null.
        reset()

        // Tells the picture-in-picture player to close.
        context.sendBroadcast(Intent("pip_close"))
    }

    override fun setMaxMembers(value: Int) {
        preferences.edit()
            .putInt(kMaxMembers, value)
            .apply()
    }

    override fun getMobileDataRestriction(): Int {
        return preferences.getInt(PREF_MOBILE_DATA_RESTRICTION, 0)
    }

    override fun getFirebaseToken(): String? {
        return preferences.getString(FIREBASE_TOKEN, null)
    }

    override fun getDebugVariant(): String? {
        return debugVariantPref
    }

    override fun setTranslationsBaseUrl(value: String?) {
        translationsBaseUrlPref = value
    }

    override fun getShowTvApiKeywords(): Boolean {
        return showTvApiKeywordsPref
    }

    /**
     * isPairingModeZero compares this stored value with 0. savePairHash writes the same key
     * together with the pairing credentials.
     */
    override fun setPairingMode(mode: Int) {
        preferences.edit()
            .putInt(kPairingMode, mode)
            .apply()
    }

    override fun setCastoolaBannersUrl(value: String?) {
        castoolaBannersUrlPref = value
    }

    override fun setShowTvApiKeywords(value: Boolean) {
        showTvApiKeywordsPref = value
    }

    /**
     * Makes two separate apply edits: first the id, then the selection flag set to true.
     */
    override fun setMemberIdAndSelect(id: String) {
        setMemberId(id)
        setMemberIsAlreadySelected(true)
    }

    /**
     * Stores the map as the operator web links that translateKey and hasKey read, not as the
     * labelVariables returned by getCustomMap.
     */
    override fun setCustomMap(customMap: Map<String, String>) {
        writeOperatorWebLinks(customMap)
    }

    // Stores the current time as the wrong PIN time stamp.
    override fun touchRebrandTimestamp() {
        setPinWrongTimeStamp(System.currentTimeMillis())
    }

    override fun getEpgPastDays(): Int {
        return epgPastDaysPref

    }

    override fun setAuthentication(authenticationApi: AuthenticationApi) {
        this.authenticationApi = authenticationApi
    }

    override fun setEmailpollEnabled(value: Boolean) {
        isEmailpollEnabledPref = value
    }

    override fun isDemoUser(): Boolean {
        return isDemoUserPref
    }

    /**
     * -1 is the no-value sentinel, and setMarkerUpdateInterval writes it for null. A real -1 passed
     * in therefore reads back as null.
     */
    override fun getMarkerUpdateInterval(): Int? {
        val value = preferences.getInt(kMarkerUpdateInterval, -1)
        if (value == -1) return null else return value
    }

    override fun getUniqueId(): String? {
        return preferences.getString(kUnique, null)
    }

    override fun getCommunityName(): String {
        return communityNamePref
    }

    override fun getFingerprintIsAliveUrl(): String? {
        return fingerprintIsAliveUrlPref
    }

    override fun setShowWeblateKeywords(show: Boolean) {
        preferences.edit()
            .putBoolean(SHOW_WEBLATE_KEYWORDS_KEY, show)
            .apply()
    }

    /**
     * Null is persisted as the -1 sentinel, which getMarkerUpdateInterval turns back into null.
     */
    override fun setMarkerUpdateInterval(value: Int?) {
        if (value == null) {
            preferences.edit()
                .putInt(kMarkerUpdateInterval, -1)
                .apply()
        } else {
            preferences.edit()
                .putInt(kMarkerUpdateInterval, value)
                .apply()
        }
    }

    override fun isConsentEnabled(): Boolean {
        return isConsentEnabledPref
    }

    override fun getBrandNameFromLogin(): String {
        return brandNameFromLoginPref
    }

    override fun setAreMembersEnabled(value: Boolean) {
        areMembersEnabledPref = value
    }

    override fun getEpisodesCollectionName(): String {
        // Returns "episodes" until setEpisodesCollectionName stores a name.
        return preferences.getString(EPISODES_COLLECTION_NAME_KEY, null) ?: "episodes"
    }

    /**
     * Null is kept as -1 rather than removing the key. rebrandDelay maps any value at or below
     * zero back to null.
     */
    override fun setRebrandDelay(value: Long?) {
        if (value == null) {
            preferences.edit()
                .putLong(kRebrandDelay, -1)
                .apply()
        } else {
            preferences.edit()
                .putLong(kRebrandDelay, value)
                .apply()
        }
    }

    override fun setRootCheckEnabled(value: Boolean) {
        isRootCheckEnabledPref = value
    }

    override fun getUserStatus(): String? {
        return userStatusPref
    }

    /**
     * Copies the current list, appends the session, and writes the copy back, all under the same
     * lock that downloadSessions takes. Example: with [a, b] stored, setPlaybackSession(c) stores
     * [a, b, c]. Without the lock, two concurrent appends could each read [a, b], and one session
     * would be lost.
     */
    override fun setPlaybackSession(session: DownloadPlaybackSession) {
        synchronized(this) {
            val currentList = readDownloadPlaybackReport()
            val newList = currentList.toMutableList()
                .apply { add(session) }
            writeDownloadPlaybackReport(newList)
        }
    }

    override fun getUserSubscriberId(): String? {
        return userSubscriberIdPref
    }

    override fun isSmartlibEnabled(): Boolean {
        return smartlibEnabledPref
    }

    /**
     * The default is 1, so an install that has never been paired reports false. Only an explicit 0
     * from setPairingMode or savePairHash makes this true.
     */
    override fun isPairingModeZero(): Boolean {
        return preferences.getInt(kPairingMode, 1) == 0
    }

    override fun getFingerprintKey(): String? {
        return fingerprintKeyPref
    }

    override fun getQosPingIntervalValue(): Int {
        return qosPingIntervalPref
    }

    ///--------------------------------/// METHODS

    /**
     * Open Preferences
     * @return a default SharedPreferences
     */
    override val preferences: SharedPreferences
        get() = openPrefs("kSharedPref", Context.MODE_PRIVATE)

    override fun setLiveTvCollectionName(value: String) {
        preferences.edit()
            .putString(LIVETV_COLLECTION_NAME_KEY, value)
            .apply()
    }

    override fun getCuePoints(): AssetCuePoints {
        return assetCuePoints
    }

    override fun getAreMembersEnabledValue(): Boolean {
        return areMembersEnabledPref
    }

    /**
     * A positive stored validity wins. Otherwise longPoll picks between two fixed values. Example:
     * stored 0 with longPoll true gives 300; stored 0 with longPoll false gives 60; stored 120
     * gives 120 whatever longPoll is.
     */
    override fun cacheTimeout(longPoll: Boolean): Int {
        return when {
            cacheValidityInSecondsPref > 0 -> cacheValidityInSecondsPref
            longPoll -> 300
            else -> 60
        }
    }

    override fun setDiscoveryPageName(value: String?) {
        preferences.edit()
            .putString(DISCOVERY_PAGE_NAME_KEY, value)
            .apply()
    }

    // Removes the listener from the default preferences.
    override fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Reads the store named after IDX_ID, the one that setIdxId writes; the result is null until a
     * value is set.
     */
    override fun getIdxId(): String? {
        return openPrefs(IDX_ID, Context.MODE_PRIVATE)
            .getString(IDX_ID, null)
    }

    override fun getPinWrongCounter(): Long {
        return preferences.getLong(PIN_WRONG_COUNTER, 0)
    }

    /**
     * Only the exact text "npvr" maps to PvrVariant.NPVR. Any other text, and an absent key, give
     * PvrVariant.NONE.
     */
    override fun getPvrChosenVariant(): PvrVariant {
        val pvrChosenVariant = preferences.getString(PVR_CHOSEN_VARIANT, "")
        return when (pvrChosenVariant) {
            "npvr" -> PvrVariant.NPVR
            else -> PvrVariant.NONE
        }
    }

    override fun getRelatedCollectionName(): String {
        // Returns "related" until setRelatedCollectionName stores a name.
        return preferences.getString(RELATED_COLLECTION_NAME_KEY, null) ?: "related"
    }

    /**
     * An absent key, or an empty string, returns null without calling Gson. The text "null"
     * written by setDeviceEntry(null) reaches Gson, which parses it to null.
     */
    override fun getDeviceEntry(): DeviceEntry? {
        val deviceEntryJson = preferences.getString(kASelectedBox, "")
        return if (deviceEntryJson.isNullOrEmpty()) null
            else Gson().fromJson<DeviceEntry>(deviceEntryJson, object : TypeToken<DeviceEntry>() {}.type)
    }

    override fun setBrandNameFromLogin(brandName: String) {
        brandNameFromLoginPref = brandName
    }

    override fun setLanguageCode(value: String) {
        languageCodePref = value
    }

    override fun setMissingGmsOsdGiven(value: Boolean) {
        hasMissingGmsOsdBeenGiven = value
    }

    override fun setFirebaseEnabled(value: Boolean) {
        isFirebaseEnabledPref = value
    }

    override fun isDontAskForQuality(): Boolean {
        return dontAskForQualityPref
    }

    override fun setFingerprintIsAliveUrl(value: String?) {
        fingerprintIsAliveUrlPref = value
    }

    override fun getLoginMigrationFlag(): Boolean {
        return loginMigrationPref
    }

    /**
     * Stores the value's toString() form. getPgIconType passes that text to PGIconType.parse, so
     * the two must agree on the format.
     */
    override fun setPgIconType(value: PGIconType) {
        preferences.edit()
            .putString(kPgIconType, value.toString())
            .apply()
    }

    override fun setUserGuid(value: String?) {
        userGUIDPref = value
    }

    override fun setDownloadBitrates(value: List<Int>) {
        d2gBitrates = value
    }

    override fun setBaseUrl(value: String?) {
        openPrefs(BASE_URL, Context.MODE_PRIVATE)
            .edit()
            .putString(BASE_URL, value)
            .apply()
    }

    override fun setSsoToken(value: String?) {
        ssoTokenPref = value
    }

    override fun getSuggestionsCollectionName(): String {
        // Returns "suggestions" until setSuggestionsCollectionName stores a name.
        return preferences.getString(SUGGESTIONS_QUERY_NAME_KEY, null) ?: "suggestions"
    }

    /**
     * Writes to the store named after GCM_TOKEN, the same one that getGcmTokenFlag reads, where an
     * absent flag reads as false.
     */
    override fun setGcmTokenFlag(flag: Boolean) {
        openPrefs(GCM_TOKEN, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(GCM_TOKEN, flag)
            .apply()
    }

    override fun getPreviousSelectedQuality(): String? {
        return previousSelectedQualityPref
    }

    /**
     * Returns the key name itself, so a listener added with registerListener can compare it
     * against the key it receives for a change.
     */
    override fun getFirebaseEnabledKey(): String {
        return kIsFirebaseEnabled
    }

    override fun setMobileDataRestriction(value: Int) {
        preferences.edit()
            .putInt(PREF_MOBILE_DATA_RESTRICTION, value)
            .apply()
    }

    /**
     * Looks up the key in the operator web links. Only a value that is present is passed to
     * translator.translate; a missing key returns null without calling the translator.
     */
    override suspend fun translateKey(translator: Translator, key: String): String? {
        return readOperatorWebLinks()[key]?.let { translator.translate(it) }
    }

    /**
     * Stores the map as labelVariables, which getCustomMap returns.
     */
    override fun setMapValues(map: Map<String, String>) {
        labelVariables = map
    }

    override fun getCountryCode(): String? {
        return countryCodePref
    }

    override fun isDeviceRootedValue(): Boolean {
        return isDeviceRootedPref
    }

    override fun getDeviceId(): String? {
        // Reads the id written by setDeviceId under kGeneratedId. This key is separate from the
        // kUuid value that getOrCreateUuid generates.
        return preferences.getString(ANDROID_GENERATED_ID, null)
    }

    override fun getFirebaseInstanceId(): String? {
        return preferences.getString(FIREBASE_INSTANCE_ID, null)
    }

    /**
     * Returns whatever setLanguageCode last stored, or the delegate's default if nothing has been
     * stored yet.
     */
    override val languageCode: String get() {
        return languageCodePref
    }

    override fun getResellerId(): String? {
        return resellerIdPref
    }

    override fun getUserGUID(): String? {
        return userGUIDPref
    }

    override fun getUserLabels(): List<UserLabel> {
        return userLabelsPref
    }

    override fun getUserLogin(): String? {
        return userLoginPref
    }

    override fun getUserName(): String? {
        return userNamePref
    }

    override fun setPreviousSelectedQuality(value: String?) {
        previousSelectedQualityPref = value
    }

    override fun setAvailableLanguages(value: List<String>) {
        availableLanguagesPref = value
    }

    override fun getOnDemandComponentId(): String {
        return onDemandComponentID
    }

    /**
     * Zero and negative values both read as null. The -1 that setRebrandDelay(null) writes, a
     * stored 0 and an absent key therefore look the same. Example: setRebrandDelay(0) then
     * rebrandDelay gives null; setRebrandDelay(5000) gives 5000.
     */
    override val rebrandDelay: Long? get() {
        val value = preferences.getLong(kRebrandDelay, -1L)
        if (value <= 0) return null else return value
    }

    override fun setStrictFFWDEnabled(value: Boolean) {
        strictFFWDEnabledPref = value
    }

    override fun getOtpTimeStamp(): Long {
        return otpTimeStampPref
    }

    override fun getShowWeblateKeywords(): Boolean {
        return preferences.getBoolean(SHOW_WEBLATE_KEYWORDS_KEY, false)
    }

    override fun setFirebaseToken(token: String?) {
        preferences.edit()
            .putString(FIREBASE_TOKEN, token)
            .apply()
    }

    override fun setFingerprintKey(value: String?) {
        fingerprintKeyPref = value
    }

    override fun setUserLogin(value: String?) {
        userLoginPref = value
    }

    override fun setDefaultPgLevel(value: Int) {
        defaultPgLevelPref = value
    }

    override fun setCuePoints(cuePoints: AssetCuePoints) {
        assetCuePoints = cuePoints
    }

    override fun getSmartlibDomainNames(): String? {
        return smartlibDomainNamesPref
    }

    /**
     * Gson stores null as the text "null" rather than removing the key; getDeviceEntry reads that
     * text back as null.
     */
    override fun setDeviceEntry(currentEntry: DeviceEntry?) {
        preferences.edit()
            .putString(kASelectedBox, Gson().toJson(currentEntry))
            .apply()
    }

    override fun setEntitlementsUserType(type: String?) {
        entitlementsUserTypePref = type
    }

    /**
     * An absent key passes null to PGIconType.parse, so the fallback for a missing value is
     * whatever parse returns for null.
     */
    override fun getPgIconType(): PGIconType {
        val pgIconType = preferences.getString(kPgIconType, null)
        return PGIconType.parse(pgIconType)
    }

    override fun setFingerprintKeyGenDate(value: Long) {
        fingerprintKeyGenDatePref = value
    }

    override fun setRebrandImage(value: String?) {
        rebrandImagePref = value
    }

    override fun getLiveTvCollectionName(): String {
        // Returns "livetv" until setLiveTvCollectionName stores a name.
        return preferences.getString(LIVETV_COLLECTION_NAME_KEY, null) ?: "livetv"
    }

    override fun setCountryFlagsBaseUrl(value: String?) {
        countryFlagsBaseUrlPref = value
    }

    override fun setEpgPastDays(value: Int) {
        epgPastDaysPref = value
    }

    /**
     * Reads the store named after BLOCK_STREAM_VIA_CELLULAR and defaults to false when nothing has
     * been set.
     */
    override fun isBlockStreamViaCellular(): Boolean {
        return openPrefs(BLOCK_STREAM_VIA_CELLULAR, Context.MODE_PRIVATE)
            .getBoolean(BLOCK_STREAM_VIA_CELLULAR, false)
    }

    override fun setDeviceRooted(value: Boolean) {
        isDeviceRootedPref = value
    }

    override fun setCastoolaBanneringEnabled(value: Boolean) {
        isCastoolaBanneringEnabledPref = value
    }

    // Increments the wrong PIN counter.
    override fun clear() {
        // Reads the current count and writes that count plus one in a separate apply. Example: a
        // stored 2 becomes 3, and an absent key becomes 1. Two callers running at the same moment
        // can read the same count.
        preferences.edit()
            .putLong(PIN_WRONG_COUNTER, getPinWrongCounter() + 1)
            .apply()
    }

    override fun getAuthentication(): AuthenticationApi {
        return authenticationApi
    }

    override fun setSmartlibDomainNames(value: String?) {
        smartlibDomainNamesPref = value
    }

    override fun setSimplifyLivePlayer(value: Boolean) {
        simplifyLivePlayerPref = value
    }

    override fun isTvapiDebugMode(): Boolean {
        return tvapiDebugModePref
    }

    override fun getPinGraceTimeStamp(): Long {
        // Returns 0 when no grace period has been started; resetSession also writes 0 here.
        return preferences.getLong(PIN_GRACE_TIME_STAMP, 0)
    }

    override fun setDontAskForQuality(value: Boolean) {
        dontAskForQualityPref = value
    }

    override fun isTranslationsUATEnabled(): Boolean {
        return translationsUATEnabledPref
    }

    /**
     * The elvis covers a null from the platform call and gives "-1", the same value that
     * resetSession writes.
     */
    override fun getMemberId(): String {
        return preferences.getString(kMemberId, "-1") ?: "-1"
    }

    override fun getSecret(): String? {
        // Holds the secret written by savePairHash. It becomes null after reset or resetSession,
        // and sapiSession returns this value.
        return preferences.getString(kSecret, null)
    }

    fun setMemberIsAlreadySelected(status: Boolean) {
        preferences.edit()
            .putBoolean(kMemberIsAlreadySelected, status)
            .apply()
    }

    override fun setRelatedCollectionName(value: String) {
        preferences.edit()
            .putString(RELATED_COLLECTION_NAME_KEY, value)
            .apply()
    }


    override fun setDebugVariant(value: String?) {
        debugVariantPref = value
    }

    override fun setMinAppVersion(value: Int) {
        minAppVersionPref = value
    }


    override fun hasMissingGmsOsdBeenGiven(): Boolean {
        return hasMissingGmsOsdBeenGiven
    }

    /**
     * Clears the wrong-PIN counter first and then records the current time in milliseconds as the
     * start of the grace period.
     */
    override fun startPinGracePeriod() {
        resetPinWrongCounter()
        setPinGraceTimeStamp(System.currentTimeMillis())
    }

    override fun setUserName(value: String?) {
        userNamePref = value
    }

    override fun setResellerId(value: String?) {
        resellerIdPref = value
    }

    /**
     * The first call, or any call after the stored value becomes blank, creates a random UUID and
     * stores it with apply. apply updates the in-memory values at once, so later calls return that
     * same id before the write reaches disk.
     */
    override fun getOrCreateUuid(): String {
        var uuid = preferences.getString(kUuid, "")
        if (uuid.isNullOrBlank()) {
            uuid = UUID.randomUUID().toString()
            preferences.edit().putString(kUuid, uuid).apply()
        }
        return uuid
    }

    fun setPinGraceTimeStamp(timestamp: Long) {
        preferences.edit()
            .putLong(PIN_GRACE_TIME_STAMP, timestamp)
            .apply()
    }

    override fun isOtpTimerCounting(): Boolean {
        return otpTimerCountingPref
    }

    override fun setCommunityNameValue(value: String) {
        communityNamePref = value
    }

    override fun getDownloadBitrates(): List<Int> {
        return d2gBitrates
    }

    override fun setDemoUser(value: Boolean) {
        isDemoUserPref = value
    }

    fun setPinWrongTimeStamp(timestamp: Long) {
        preferences.edit()
            .putLong(PIN_WRONG_TIME_STAMP, timestamp)
            .apply()
    }

    /**
     * The androidx edit block applies the id, secret and pairing mode together. getUniqueId,
     * getSecret, sapiSession and isPairingModeZero therefore see either all three new values or
     * none of them.
     */
    override fun savePairHash(result: PairHash, pairingMode: Int) {
        preferences.edit {
            putString(kUnique, result.id)
            putString(kSecret, result.secret)
            putInt(kPairingMode, pairingMode)
        }
    }

    override fun getSuccessfulSessionTimestampValue(): Long {
        return successfulSessionTimestampPref
    }

    /**
     * Uses the shared gson. A null marker becomes the text "null", which getStopMarker parses back
     * to null.
     */
    override fun setStopMarker(value: TvApiStopMarker?) {
        preferences.edit()
            .putString(kLocalTvapiStopMarker, getGson().toJson(value))
            .apply()
    }

    override fun getGson(): Gson {
        return gson
    }

    /**
     * True only when the key exists in the operator web links and its value is non-blank. Example:
     * with {"a": " "}, hasKey("a") is false.
     */
    override fun hasKey(key: String): Boolean {
        return readOperatorWebLinks().containsKey(key) && readOperatorWebLinks()[key]?.isNotBlank() == true
    }

    override fun setSuggestionsCollectionName(value: String) {
        preferences.edit()
            .putString(SUGGESTIONS_QUERY_NAME_KEY, value)
            .apply()
    }

    override fun setSessionEnvironment(value: String?) {
        sessionEnvironmentPref = value
    }

    override fun getCacheValidityInSeconds(): Int {
        return cacheValidityInSecondsPref
    }

    override fun getSessionEnvironment(): String? {
        return sessionEnvironmentPref
    }

    override fun setSmartlibLogLevel(value: Int) {
        smartlibLogLevelPref = value
    }

    override fun setEndpoint(value: String?) {
        endpointPref = value
    }

    override fun setPlatform(value: String?) {
        platformPref = value
    }

    override fun getEmailpollUrl(): String? {
        return emailpollUrlPref
    }

    // Resets the member selection.
    override fun commit() {
        // Writes "0", which differs from the "-1" that resetSession stores and that getMemberId
        // returns for an absent key.
        setMemberId("0")
        setMemberIsAlreadySelected(false)
    }

    override fun isRootCheckEnabled(): Boolean {
        return isRootCheckEnabledPref
    }

    override fun setFingerprintTimeIntervalMillis(value: Long) {
        fingerprintTimeIntervalMillisPref = value
    }

    override fun getDefaultPgLevel(): Int {
        return defaultPgLevelPref
    }

    override fun getSimplifyLivePlayer(): Boolean {
        return simplifyLivePlayerPref
    }

    override fun setDownloadOnWifiOnly(value: Boolean) {
        downloadOnWifiOnlyPref = value
    }

    override fun getRebrandingInviteTimestamp(): Long {
        return rebrandingInviteTimestampPref
    }

    override fun setOnDemandComponentId(value: String) {
        onDemandComponentID = value
    }

    /**
     * Returns 1 until setMaxMembers stores another number.
     */
    override fun getMaxMembers(): Int {
        return preferences.getInt(kMaxMembers, 1)
    }

    /**
     * Writes to a store named after IDX_ID, outside preferences, so listeners on preferences do
     * not see this change.
     */
    override fun setIdxId(value: String?) {
        openPrefs(IDX_ID, Context.MODE_PRIVATE)
            .edit()
            .putString(IDX_ID, value)
            .apply()
    }

    override fun setRebrandingInviteTimestamp(value: Long) {
        rebrandingInviteTimestampPref = value
    }

    override fun setSmartlibEnabled(value: Boolean) {
        smartlibEnabledPref = value
    }

    override fun isCastoolaBanneringEnabledValue(): Boolean {
        return isCastoolaBanneringEnabledPref
    }

    override fun isStrictFFWDEnabled(): Boolean {
        return strictFFWDEnabledPref
    }

    override fun setErrorInterval(value: Int) {
        errorIntervalPref = value
    }

    override fun getDisplayMembersScreenAtEachStart(): Boolean {
        return displayMembersScreenAtEachStartPref
    }

    override fun getUpsellOption(): String? {
        return upsellOptionPref
    }

    override fun getLastLoginTime(): Long = lastLoginTimePref

    override fun setLastLoginTime(value: Long) {
        lastLoginTimePref = value
    }

    override fun setLastActiveTime(value: Long) {
        lastActiveTimePref = value
    }

    override fun getDeepLink(): String? = deepLinkPref

    override fun setDeepLink(value: String?) {
        deepLinkPref = value
    }

    override fun isFirstRunShown(): Boolean = firstRunShownPref

    override fun setFirstRunShown(value: Boolean) {
        firstRunShownPref = value
    }

    /**
     * Only reads the value; nothing in this class writes kIsRootBlockEnabled.
     */
    override fun isRootBlockEnabled(): Boolean = isRootBlockEnabledPref

    override fun isSessionProvisionEnabled(): Boolean = sessionProvisionEnabledPref

    override fun setSessionProvisionEnabled(value: Boolean) {
        sessionProvisionEnabledPref = value
    }

    override fun setCustomEndpointEnabled(value: Boolean) {
        customEndpointEnabledPref = value
    }

    override fun setCustomEnvEnabled(value: Boolean) {
        customEnvEnabledPref = value
    }

    /** The SAPI session is the device's pairing: its secret, kept until a logout removes it. */
    override val sapiSession: String?
        get() = getSecret()

    /**
     * Returns whatever text is stored under kEnvironmentsConfig, or null; no setter for it exists
     * here.
     */
    override fun getEnvironmentsConfig(): String? = environmentsConfigPref

    ///--------------------------------/// COMPANION

    companion object Companion

}
