/*
 * Builds the navigation bar's screen state and hosts a set of screen-wide actions. The nav bar
 * state is a MediatorLiveData that joins the device profile (fed both by a profile-update flow and
 * by a pushed listener) with the members-enabled flag, and it becomes Populated only once both are
 * known. Construction starts cast discovery and then, in one coroutine, subscribes to profile
 * updates, checks consent, starts the network listener and sends download statistics, in that
 * order. The remaining methods delete assets by type, toggle provisioning, check for root, and
 * pass lookups through to controllers. Clearing removes the profile listener and releases the
 * profile controller.
 */
package app.activity.base

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.DeletableType
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.handleViewState
import app.norvator.tv.norvator.model.tvapi.message_queue.query.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MessageQueryContext
import javax.inject.Provider
import cast.CastDevicesRepository
import npvr.NpvrManager
import common.SingleLiveEvent
import controllers.BouquetController
import controllers.MsqMarkersController
import controllers.ProfileChangeListener
import controllers.ProfileController
import core.PermissionManager
import translation.Translator
import downloads.DownloadStatisticsManager
import emarsys.EmarsysHelper
import events.EventSubject
import downloads.FetchDownloadsUseCase
import icons.ComponentIcon
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import members.AreMembersEnabledUseCase
import members.RemovedMemberUseCase
import messaging.MessageQueue
import network.NetworkListener
import playback.PlaybackLauncher
import playback.PlaybackStatistics
import app.prefs.AppPreferences
import provision.ProvisionRepository
import purchase.PurchaseEventBase
import kotlinx.coroutines.Dispatchers
import security.RootChecker
import app.shared.AnalyticsHolder
import app.shared.DialogHelper
import analytics.AnalyticsTracker
import transactions.TransactionManager

class NavBarViewModel(
    removedMemberUseCase: RemovedMemberUseCase,
    translator: Translator,
    permissionManager: PermissionManager,
    sharedPrefs: AppPreferences,
    areMembersEnabled: AreMembersEnabledUseCase,
    castDevicesRepository: CastDevicesRepository,
    private val authenticationApiProvider: Provider<AuthenticationApi>,
    private val transaction: TransactionManager,
    private val _purchaseEvent: MutableSharedFlow<PurchaseEventBase.PurchaseEvent>,
    private val bouquetController: BouquetController,
    private val profileController: ProfileController,
    private val provisionRepository: ProvisionRepository,
    private val playbackStatistics: PlaybackStatistics,
    private val componentIconProvider: ComponentIcon,
    private val emarsysHelper: EmarsysHelper,
    private val _badgeEvent: MutableStateFlow<Int>,
    private val networkListener: NetworkListener,
    private val fetchDownloadsUseCase: FetchDownloadsUseCase,
    val featureLevel: Int,
    private val downloadStatisticsManager: DownloadStatisticsManager,
    private val msqMarkersController: MsqMarkersController,
    private val messageQueue: MessageQueue,
    private val npvrManager: NpvrManager
) : FilterViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs) {

    var selectedItemId: Int = 0

    /**
     * Gets Loading when the profile subscription starts, results passed through handleViewState,
     * and Populated from updateNavBar.
     */
    private val navBarLiveData = MediatorLiveData<ViewState<NavBarState>>()
    private val deviceProfile = MutableLiveData<DeviceProfile>()
    private val membersEnabled = areMembersEnabled().asLiveData()
    /**
     * Posted once, only when checkConsent finds that consent must be asked.
     */
    private var _consent = SingleLiveEvent<Unit>()
    /**
     * Emits the translator each time the stored device profile actually changes, not on every
     * delivery.
     */
    val onTranslations: EventSubject<Translator> = EventSubject.create()
    var consent: LiveData<Unit> = _consent
        private set
    val purchaseEvent: SharedFlow<PurchaseEventBase.PurchaseEvent> = _purchaseEvent
    val showForcedUpdate: SharedFlow<Unit> = profileController.forcedUpdateEvents()
    val badgeEvent: SharedFlow<Int> = _badgeEvent

    /**
     * These three preference values are read once, at construction, so later preference changes
     * are not seen through them.
     */
    val isRootCheckEnabled = sharedPrefs.isRootCheckEnabled()
    val isEmailpollEnabled = sharedPrefs.isEmailpollEnabled()
    val emailpoolUrl = sharedPrefs.getEmailpollUrl()

    /**
     * Pushed profile changes go through applyDeviceProfile, the same path the update flow uses, so
     * both sources are filtered by the same equality check.
     */
    private val onProfileChangeListener = object : ProfileChangeListener<DeviceProfile> {
        override fun onDataChanged(deviceProfile: DeviceProfile) {
            applyDeviceProfile(deviceProfile)
        }
    }

    init {
        castDevicesRepository.startDiscovery()
        viewModelScope.launch {
            loadDeviceProfile()
            checkConsent()
            networkListener.start()
            downloadStatisticsManager.sendStatistics()
        }
        // Each source reads the other's current value; while either is still null, updateNavBar
        // writes nothing and the state stays as it was.
        navBarLiveData.addSource(deviceProfile) { deviceProfile ->
            updateNavBar(deviceProfile, membersEnabled.value)
        }

        navBarLiveData.addSource(membersEnabled) { membersEnabled ->
            updateNavBar(deviceProfile.value, membersEnabled)
        }

    }

    private fun loadDeviceProfile() {
        // Loading is posted first, so observers see it until a profile and the members flag are
        // both available.
        navBarLiveData.postValue(ViewState.Loading())
        profileController.deviceProfileUpdates()
            .onEach { result ->
                result.handleViewState(navBarLiveData)?.let { profile ->
                    applyDeviceProfile(profile)
                }
            }
            .launchIn(viewModelScope)
        // The listener is added after the flow subscription; it is removed in onCleared.
        profileController.addListener(onProfileChangeListener)
    }

    private suspend fun checkConsent() {
        // Without permissions this returns early, so the consent event is never posted in that
        // case.
        if (!permissionManager.hasPermissions()) return
        if (provisionRepository.shouldAskConsent()) {
            _consent.postValue(Unit)
        }
    }

    /**
     * playbackStatistics is reset on every delivery, while translations fire only on a real
     * change; the same profile delivered twice gives two resets and one emission.
     */
    private fun applyDeviceProfile(profile: DeviceProfile) {
        playbackStatistics.reset()
        if (profile != deviceProfile.value) {
            // Setting this value triggers the deviceProfile source added in init, which rebuilds
            // the nav bar state.
            deviceProfile.value = profile
            onTranslations.emit(translator)
        }
    }

    val componentIcon
        get() = componentIconProvider

    val navBarState: LiveData<ViewState<NavBarState>>
        get() = navBarLiveData

    /**
     * Rebuilds the state from the current profile and members flag; it does nothing while either
     * is null.
     */
    override fun onMemberRemoved() {
        updateNavBar(deviceProfile.value, membersEnabled.value)
    }

    suspend fun getAsset(id: String): ShortAsset? {
        return transaction.getAsset(id).getData()
    }

    suspend fun getChannelByName(channelName: String): ShortChannel {
        return bouquetController.getChannelByName(channelName)
    }

    fun isBanneringFeatureEnabled() = sharedPrefs.isBanneringFeatureEnabled()

    fun enableProvision() {
        viewModelScope.launch {
            provisionRepository.setEnabled(true)
        }
    }

    /**
     * Types not listed fall to else, where nothing is removed and onComplete is never called.
     */
    fun deleteAssets(assets: List<ShortAsset>, deletableType: DeletableType, onComplete: () -> Unit) {
        when (deletableType) {
            DeletableType.REMINDERS -> removeReminders(assets, onComplete)
            DeletableType.FAVORITES -> removeFavourites(assets, onComplete)
            DeletableType.BOOKMARK -> removeBookmarks(assets, onComplete)
            DeletableType.MARKERS -> removeMarkers(assets, onComplete)
            // Recordings and scheduled series share the same per-item deletion path.
            DeletableType.RECORDINGS, DeletableType.SCHEDULED_SERIES -> removeRecordings(assets, onComplete)
            else -> Unit
        }

    }

    private fun removeBookmarks(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            transaction.removeBookmarks(
                assets.map { it.id })
            // onComplete runs in the same coroutine, only after removeBookmarks has returned.
            onComplete()
        }
    }

    private fun removeFavourites(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            // Favourites are removed by sending their ids as accountMarkers in a single
            // FavouriteUpdate.
            transaction.updateFavourites(
                FavouriteUpdate(accountMarkers = assets.map { it.id })
            )
            onComplete()
        }
    }

    private fun removeMarkers(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            msqMarkersController.removeMarkers(assets)
            onComplete()
        }
    }

    private fun removeReminders(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            transaction.removeReminders( assets.map { it.id })
            onComplete()
        }
    }

    private fun removeRecordings(assets: List<ShortAsset>, onComplete: () -> Unit) {
        viewModelScope.launch {
            // Recordings are deleted one after another. A refused deletion does not stop the rest,
            // and onComplete is called.
            assets.forEach {
                npvrManager.deleteRecording(it)
            }
            onComplete()
        }
    }

    fun disableProvision() {
        viewModelScope.launch {
            provisionRepository.setEnabled(false)
        }
    }

    /**
     * Runs on the IO dispatcher; the rooted flag is always stored, but the warning is shown only
     * when blocking is enabled and the device is rooted.
     */
    fun showRootWarning(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            val root = RootChecker(activity).isRooted()
            sharedPrefs.setDeviceRooted(root)
            if (sharedPrefs.isRootBlockEnabled() && root) {
                val message = translator.translate("sg.ui.error.device.rooted", "016")
                reportError(PlaybackLauncher.pageId(activity), message)
                // The dialog needs the Main dispatcher, so only this step switches back.
                withContext(Dispatchers.Main) {
                    DialogHelper.showErrorDialog(activity, message)
                }
            }
        }
    }

    /**
     * Returns true only when the first run was not yet shown, and marks it shown in that case; the
     * first call returns true, every later call false.
     */
    fun markFirstRunShown(): Boolean {
        return (!sharedPrefs.isFirstRunShown()).apply {
            if (this) sharedPrefs.setFirstRunShown(true)
        }
    }

    /**
     * Drops the listener added in loadDeviceProfile before releasing the controller.
     */
    override fun onCleared() {
        super.onCleared()
        profileController.removeListener(onProfileChangeListener)
        profileController.release()
    }

    fun trackFirstTime(action: String) {
        analytics.event("first time", mapOf("action" to action))
    }

    /**
     * The error state is reset before tracking; the same "016" code and message go to analytics
     * and, as a warning, to the message queue.
     */
    private fun reportError(pageId: String, message: String) {
        analytics.resetErrorState()

        analytics.trackErrorOccurred(pageId, "016", message)
        messageQueue.send(query =  "016", errorMessage = message, context = MessageQueryContext.SYSTEM, level = ErrorLevel.WARNING)
    }

    /**
     * Each call asks the provider again instead of keeping an instance.
     */
    suspend fun getAuthenticationApi(): AuthenticationApi = authenticationApiProvider.get()
    suspend fun getEmarsysUserId() = emarsysHelper.getUserId()

    private fun updateNavBar(deviceProfile: DeviceProfile?, membersEnabled: Boolean?) {
        // Both values must be non-null; a partial state is never published.
        if (deviceProfile != null && membersEnabled != null) {
            navBarLiveData.value =
                ViewState.Populated(
                    NavBarState(
                        deviceProfile,
                        membersEnabled
                    )
                )
        }
    }

    /**
     * Read from AnalyticsHolder on every access, so a replaced tracker is picked up.
     */
    private val analytics: AnalyticsTracker get() = AnalyticsHolder.tracker
}
