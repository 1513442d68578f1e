/*
 * Wires the app's object graph by hand. Each dependency is a property, mostly lazy, so it is built
 * on first access and then reused, and reading one builds whatever it refers to in turn. View
 * models come from a factory keyed by class. The inject methods assign shared instances into
 * screens and views, and many of them do nothing. A few members are eager: the flavor constants,
 * the purchase flow, the purchase handler and the view model factory. Their initialisers run top
 * to bottom, so the order of declaration matters for them.
 */
package app.di

import account.AccountManager
import account.AccountPreferences
import account.AccountRepository
import ads.AdsManager
import android.app.Application
import android.net.ConnectivityManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import api.FakeTvBackend
import api.TvApi
import app.activity.base.BackOffState
import app.activity.base.BaseTvActivity
import app.activity.base.ConfigMembersInjector
import app.activity.base.FeatureMembersInjector
import app.activity.base.FilterView
import app.activity.base.MainControllerFactory
import app.activity.base.NavBarViewModel
import app.activity.base.PageFragment
import app.activity.base.PlatformInfoFactory
import app.activity.base.SessionControllerFactory
import app.activity.base.SessionHandler
import app.activity.base.SessionManager
import app.activity.base.ToolbarMembersInjector
import app.activity.base.TranslatorMembersInjector
import app.buildinfo.BuildInfoProvider
import app.core.injection.BuildInfoHostInjector
import app.core.injection.ConfigServiceFactory
import app.core.injection.DeveloperInformationFragment
import app.core.injection.DeveloperInformationViewModel
import app.data.UtilitiesDataAccess
import app.login.injection.SmsLoginActivityInjector
import app.messaging.TokenManager
import app.mobiledata.MobileDataUsageViewModel
import app.norvator.tv.norvator.cast.CastView
import app.norvator.tv.norvator.common.AppLifecycleListener
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.fcm.MyFirebaseMessagingService
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginCodeActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.migration_process.MigrationTrigger
import app.norvator.tv.norvator.migration_process.MigrationViewModel
import app.norvator.tv.norvator.migration_process.RebrandingEventFlow
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.msq.MsqEPGController
import app.norvator.tv.norvator.network.NotificationReceiver
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import app.norvator.tv.norvator.playback.chromecast.PhantomPlayerActivity
import app.norvator.tv.norvator.playback.exo2.ExoPlayerProvider
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.PlayerToolbarView
import app.norvator.tv.norvator.player.ui.controls.TenSecSeekView
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import app.norvator.tv.norvator.session.SetLangWatcher
import app.norvator.tv.norvator.stats.errors.ErrorHandler
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.details.DetailsAdapter
import app.norvator.tv.norvator.tvapi.details.view.DownloadQualityView
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import app.norvator.tv.norvator.tvguide.slotMachineGuide.programsItem.SlotMachineGuideProgramsItemView
import app.norvator.tv.norvator.webpage.WebPageActivity
import app.prefs.AppPreferences
import app.prefs.PreferenceStore
import app.shared.DownloadNotifier
import app.shared.PlayerMediaParametersFactory
import app.shared.ReceiptManager
import banner.BannerView
import billing.BillingRepository
import billing.ProductsRepository
import billing.SubscriptionRepository
import bookmarks.BookmarksRepository
import cache.CacheCleaner
import cache.CacheManager
import cast.CastDevicesRepository
import cast.CastRegistration
import casting.CastSessionController
import catalog.AssetRepository
import catalog.ChannelRepository
import catalog.EpgRepository
import collections.CollectionDetailsFragment
import collections.CollectionEditFragment
import collections.CollectionFragment
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.util.Clock
import config.ConfigRepository
import consent.ConsentManager
import content.ContentRepository
import controllers.BouquetController
import controllers.MsqMarkersController
import controllers.ProfileController
import core.PermissionManager
import deeplink.DeepLinkHandler
import deeplink.MigrationDeeplinkUseCase
import detail.DetailFragment
import device.DeviceInfoProvider
import devices.DeviceDialog
import devices.DevicesFragment
import downloads.DownloadHandler
import downloads.DownloadStatisticsManager
import downloads.DownloadTracker
import downloads.FetchDownloadsUseCase
import emarsys.EmarsysHelper
import emarsys.EmarsysHelperImpl
import emarsys.EmarsysManager
import entitlements.EntitlementsRepository
import episodes.EpisodesView
import flavor.FlavorConstants
import guide.GuideView
import home.HomeFragment
import icons.ComponentIcon
import images.ImageLoader
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import library.LibraryFragment
import live.LiveChannelView
import localization.TranslationsProvider
import localization.TranslationsRepository
import login.LoginManager
import login.LoginRepository
import members.AreMembersEnabledUseCase
import members.MembersListFragment
import members.MembersViewModel
import members.RemovedMemberUseCase
import menu.MenuView
import messaging.MessageQueue
import network.ApiClient
import network.BaseUrlHelper
import network.NetworkListener
import network.WebRequest
import notifications.NotificationsManager
import notification.NotificationDeepLinkHelper
import npvr.NpvrManager
import offers.OffersFragment
import onboarding.OnboardingActivity
import packages.PackagesManager
import pages.PageCache
import pages.PageProvider
import pages.PageRepository
import pages.PageView
import pairing.ParingTransaction
import parental.ParentalPinDialog
import parental.ParentalSettingsFragment
import playback.PlaybackStatistics
import player.PlayerComponent
import player.PlayerController
import player.PlayerModule
import player.PlayerPreferences
import prefs.BroadcastIntentMap
import profile.ProfileFragment
import programlist.ProgramsRepository
import provider.ComponentProvider
import provider.DataProvider
import provision.ProvisionRepository
import provision.SessionProvision
import purchase.PurchaseEventBase
import recommendations.RecommendationsRepository
import recordings.RecordingsManager
import recordings.RecordingsRepository
import reminders.RemindersManager
import remote.ModalCastView
import rows.RowViewHolder
import schedule.ScheduleFragment
import scopes.AppScope
import screen.ScreenComponent
import screen.ScreenModule
import search.SearchRepository
import session.SessionInvalidator
import settings.SettingsDetailFragment
import settings.SettingsFragment
import settings.SettingsListFragment
import smartlib.SmartLibManager
import stats.StatsReporter
import stats.StatsRepository
import time.ServerTimeSync
import time.TimeProvider
import toolbar.ToolbarActivity
import tracking.EventTracker
import tracking.TrackingConfig
import transactions.TransactionManager
import translation.Translator
import translations.NewTranslationsUseCase
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.shorts.ShortsView
import vod.VodFragment
import zapping.ZappingManager

/**
 * The app's one component: builds each dependency once, on first use, with the factories and
 * member injectors where they exist. The backend is the in-memory stand-in.
 */
class AppComponentImpl(override val application: Application) : AppComponent {

    /**
     * This is built eagerly with the component; the preferences store, platform info, config
     * service and several view models all take it.
     */
    override val flavorConstants = FlavorConstants()
    /**
     * Kotlin's default lazy mode is synchronized, so concurrent first reads still create one
     * store; the same holds for every by lazy property here.
     */
    override val appPreferences: AppPreferences by lazy { PreferenceStore(application, flavorConstants) }
    /**
     * Every constructor in this class that takes a TvApi receives this same instance.
     */
    override val tvApi: TvApi by lazy { FakeTvBackend() }
    /**
     * The translator reads the preferences, so its first use also builds appPreferences.
     */
    override val translator by lazy { Translator(appPreferences) }
    override val newTranslationsUseCase by lazy { NewTranslationsUseCase(tvApi, translator) }
    override val appScope by lazy { AppScope() }
    /**
     * This one data provider is shared by the session manager and the SMS msisdn screen.
     */
    override val dataProvider by lazy { DataProvider() }
    override val connectivityManager by lazy { application.getSystemService(ConnectivityManager::class.java) }
    /**
     * The network receiver, the player media parameters and the network listener all share one
     * connectivity manager.
     */
    override val networkReceiver by lazy { NetworkReceiver(connectivityManager) }
    override val cacheCleaner by lazy { CacheCleaner(application) }
    /**
     * The rebranding flow starts out holding null.
     */
    override val rebrandingEventFlow by lazy { RebrandingEventFlow(MutableStateFlow(null)) }
    override val programsRepository by lazy { ProgramsRepository(tvApi) }
    /**
     * The token manager gets the app scope, the preferences, a UtilitiesDataAccess over the shared
     * backend and the IO dispatcher; the Firebase service receives this same instance.
     */
    override val tokenManager by lazy { TokenManager(appScope, appPreferences, UtilitiesDataAccess(tvApi), Dispatchers.IO) }
    override val mediaParametersFactory by lazy { PlayerMediaParametersFactory(connectivityManager, SmartLibManager()) }
    /**
     * This is a getter, not lazy: each read asks the preferences again, so a newly stored value is
     * seen on the next read.
     */
    override val assetCuePoints: AssetCuePoints get() = appPreferences.getCuePoints()
    /**
     * These are stock ExoPlayer parts: the default renderers, the default load control, and an
     * analytics collector timed by the system clock.
     */
    override val renderersFactory by lazy { DefaultRenderersFactory(application) }
    override val loadControl: LoadControl by lazy { DefaultLoadControl() }
    override val analyticsCollector by lazy { AnalyticsCollector(Clock.DEFAULT) }

    /**
     * Only the session provision uses it.
     */
    private val migrationTrigger by lazy { MigrationTrigger(appPreferences, rebrandingEventFlow, application) }
    /**
     * The provision repository, the session manager and the session controller all receive this
     * one provision source.
     */
    override val sessionProvisionProvider by lazy { SessionProvision(tvApi, migrationTrigger) }
    /**
     * The session controller and the main controller factory share it.
     */
    private val profileController by lazy { ProfileController(tvApi) }
    private val deviceInfoProvider by lazy { DeviceInfoProvider(application) }
    /**
     * The session manager and the main controller factory share it.
     */
    private val emarsysHelper by lazy { EmarsysHelper(appPreferences) }
    /**
     * The session manager and the config service share it.
     */
    private val baseUrlHelper by lazy { BaseUrlHelper(appPreferences) }
    /**
     * The session manager and the main controller factory share one message queue.
     */
    private val messageQueue by lazy { MessageQueue(tvApi) }
    private val provisionRepository by lazy { ProvisionRepository(sessionProvisionProvider, appPreferences) }
    /**
     * It is used only by the main controller factory.
     */
    private val transactionManager by lazy { TransactionManager(tvApi) }
    /**
     * The toolbar, the cast injection and the main controller factory share one icon source.
     */
    private val componentIcon by lazy { ComponentIcon() }
    private val webRequest by lazy { WebRequest() }
    /**
     * The fallback platform is the flavor's first entry, read only when the factory calls the
     * lambda; an empty list would throw IndexOutOfBoundsException at that point. get() builds the
     * PlatformInfo here, on first use of platformInfo.
     */
    private val platformInfo by lazy { PlatformInfoFactory.create({ flavorConstants.platforms()[0] }, { appPreferences }).get() }

    /** The login backoff the session shows; one for the app. */
    val backOffState by lazy { BackOffState() }

    /**
     * First access builds a long chain: preferences, device info, platform info, provision,
     * pairing transaction, message queue and session controller, each created here if not yet
     * built. MutableSharedFlow() is a fresh flow with no replay and no buffer. ComponentProvider {
     * this } hands the manager this component itself.
     */
    override val sessionManager by lazy {
        SessionManager(
            appPreferences, deviceInfoProvider, platformInfo, emarsysHelper, cacheCleaner, tvApi, FEATURE_LEVEL,
            sessionProvisionProvider, backOffState, MutableSharedFlow(), baseUrlHelper,
            ParingTransaction(tvApi, appPreferences, deviceInfoProvider), messageQueue, BroadcastIntentMap(application),
            ComponentProvider { this }, dataProvider,
            SessionControllerFactory.create({ sessionProvisionProvider }, { profileController }).get(), flavorConstants
        )
    }
    /**
     * This getter returns the same lazy manager, so both names refer to one object and reading
     * either one builds it.
     */
    override val sessionHandler: SessionHandler get() = sessionManager

    /**
     * This must stay eager and above the purchase handler: initialisers run in order, so moving it
     * below would hand the handler a null flow.
     */
    override val purchaseEvent = MutableSharedFlow<PurchaseEventBase.PurchaseEvent>()

    /** Built with the component, so it collects the purchase events from the start. */
    private val purchaseHandler: PurchaseEventBase =
        PurchaseReceiptHandler(appScope, ReceiptManager(), SessionInvalidator(), purchaseEvent, PackagesManager())

    /**
     * It is exposed only through the DownloadHandler interface.
     */
    override val downloadHandler: DownloadHandler by lazy {
        DownloadNotifier(translator, networkReceiver, NotificationDeepLinkHelper(), appPreferences)
    }

    /**
     * Each collaborator is built once inside this block and captured by a lambda that just returns
     * it, so every view model made through this factory shares the same instances.
     */
    private val mainControllerFactory by lazy {
        val removedMemberUseCase = RemovedMemberUseCase(tvApi, appPreferences)
        val permissionManager = PermissionManager(application)
        val areMembersEnabledUseCase = AreMembersEnabledUseCase(appPreferences)
        val castDevicesRepository = CastDevicesRepository()
        // Because this is a Provider, the authentication is read from the preferences at each
        // get() call rather than fixed now.
        val authenticationApi = Provider { appPreferences.getAuthentication() }
        val bouquetController = BouquetController(tvApi)
        val playbackStatistics = PlaybackStatistics()
        // The badge count flow starts at 0.
        val badgeEvent = MutableStateFlow(0)
        val networkListener = NetworkListener(connectivityManager)
        val fetchDownloadsUseCase = FetchDownloadsUseCase()
        val downloadStatisticsManager = DownloadStatisticsManager()
        val msqMarkersController = MsqMarkersController(tvApi)
        val npvrManager = NpvrManager(tvApi)
        // The arguments are positional, so their order must match the factory's parameter list.
        MainControllerFactory.create(
            { removedMemberUseCase }, { translator }, { permissionManager }, { appPreferences },
            { areMembersEnabledUseCase }, { castDevicesRepository }, { authenticationApi }, { transactionManager },
            { purchaseEvent }, { bouquetController }, { profileController }, { provisionRepository },
            { playbackStatistics }, { componentIcon }, { emarsysHelper }, { badgeEvent }, { networkListener },
            { fetchDownloadsUseCase }, { FEATURE_LEVEL }, { downloadStatisticsManager }, { msqMarkersController },
            { messageQueue }, { npvrManager }
        )
    }
    /**
     * It supplies DeveloperInformationViewModel with the flavor, platform info, preferences and
     * base URL helper.
     */
    private val configServiceFactory by lazy {
        ConfigServiceFactory.create({ flavorConstants }, { platformInfo }, { appPreferences }, { baseUrlHelper })
    }
    private val migrationDeeplinkUseCase by lazy { MigrationDeeplinkUseCase(appPreferences, flavorConstants) }

    /**
     * This object is eager. The when compares the exact requested class, so a subclass or an
     * unlisted view model falls to the else branch and throws IllegalArgumentException.
     */
    override val viewModelFactory = object : ViewModelProvider.Factory {
        // modelClass.cast checks the built object against the requested type, so a mismatched
        // branch fails with ClassCastException.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(
            when (modelClass) {
                NavBarViewModel::class.java -> mainControllerFactory.get()
                DeveloperInformationViewModel::class.java -> configServiceFactory.get()
                // Each request builds a new instance here; ViewModelProvider caches per store and
                // key, so this runs once per owner.
                MigrationViewModel::class.java ->
                    MigrationViewModel(appPreferences, translator, flavorConstants, migrationDeeplinkUseCase)
                MobileDataUsageViewModel::class.java -> MobileDataUsageViewModel(flavorConstants, appPreferences, translator)
                // It takes only the shared backend.
                MembersViewModel::class.java -> MembersViewModel(tvApi)
                else -> throw IllegalArgumentException("No view model ${modelClass.name}")
            }
        )
    }

    /**
     * This is a cold flow: each collector makes one sessionStatus call and gets a single value (0,
     * 1 or 2) before it completes. A backend error ends the flow with that exception.
     */
    override fun ticker(): Flow<Int> = flow { emit(tvApi.sessionStatus()) }

    /**
     * Every call returns a new ScreenComponent.
     */
    override fun plusScreen(module: ScreenModule) = ScreenComponent()

    override fun plusPlayer(module: PlayerModule) = PlayerComponent()

    /**
     * Each call returns a new component. The module's castDialog() runs at every inject, not when
     * the component is built.
     */
    override fun plus(module: CastRegistration) = object : CastComponent {
        // It passes the shared session handler, web request and icon, plus the module's dialog.
        override fun inject(activity: BaseTvActivity) {
            FeatureMembersInjector.injectSessionHandler(activity, sessionHandler)
            FeatureMembersInjector.injectWebRequest(activity, webRequest)
            FeatureMembersInjector.injectCastDialog(activity, module.castDialog())
            FeatureMembersInjector.injectComponentIcon(activity, componentIcon)
        }
    }

    /**
     * The toolbar gets the shared icon and translator.
     */
    override fun injectTopComponentToolbar(view: TopComponentToolbar) {
        ToolbarMembersInjector.injectIcon(view, componentIcon)
        ToolbarMembersInjector.injectTranslator(view, translator)
    }

    /**
     * Page fragments get the shared preferences, translator and flavor constants.
     */
    override fun injectPageFragment(fragment: PageFragment) {
        ConfigMembersInjector.injectSharedPrefs(fragment, appPreferences)
        ConfigMembersInjector.injectTranslator(fragment, translator)
        ConfigMembersInjector.injectFlavorConstants(fragment, flavorConstants)
    }

    override fun injectFilterView(view: FilterView) = TranslatorMembersInjector.injectTranslator(view, translator)

    /**
     * Each injection builds a new BuildInfoProvider around the shared translator.
     */
    override fun injectDeveloperInformationFragment(fragment: DeveloperInformationFragment) =
        BuildInfoHostInjector.injectBuildInfo(fragment, BuildInfoProvider(translator))

    override fun injectSmsLoginMsisdnActivity(activity: SmsLoginMsisdnActivity) =
        SmsLoginActivityInjector.injectSmsLoginActivity(activity, dataProvider)

    /**
     * This assigns properties directly; if nothing has read appScope yet, it is built here.
     */
    override fun injectSlotMachineGuideProgramsItemView(view: SlotMachineGuideProgramsItemView) {
        view.translator = translator
        view.scope = appScope
    }

    override fun injectMembersListFragment(fragment: MembersListFragment) {
        fragment.sharedPrefs = appPreferences
        fragment.translator = translator
    }

    override fun injectScannerInformationActivity(activity: ScannerInformationActivity) {
        activity.translator = translator
    }

    /**
     * The Firebase service gets the same token manager the component holds.
     */
    override fun injectMyFirebaseMessagingService(service: MyFirebaseMessagingService) {
        service.tokenManager = tokenManager
    }

    /**
     * The splash screen gets the same backOffState the session manager holds, so both see one
     * backoff state.
     */
    override fun injectSplashActivity(activity: SplashActivity) {
        activity.sharedPrefs = appPreferences
        activity.newTranslationsUseCase = newTranslationsUseCase
        activity.sessionHandler = sessionHandler
        activity.backOffState = backOffState
    }

    /**
     * Each property from here on builds its class with no arguments, once, on first access.
     */
    override val eventTracker by lazy { EventTracker() }
    override val contentRepository by lazy { ContentRepository() }
    override val accountManager by lazy { AccountManager() }
    override val apiClient by lazy { ApiClient() }
    override val downloadTracker by lazy { DownloadTracker() }
    override val channelRepository by lazy { ChannelRepository() }
    override val recordingsRepository by lazy { RecordingsRepository() }
    override val searchRepository by lazy { SearchRepository() }
    override val configRepository by lazy { ConfigRepository() }
    override val accountRepository by lazy { AccountRepository() }
    override val setLangWatcher by lazy { SetLangWatcher() }
    override val notificationsManager by lazy { NotificationsManager() }
    override val pageRepository by lazy { PageRepository() }
    override val pageProvider by lazy { PageProvider() }
    override val billingRepository by lazy { BillingRepository() }
    override val imageLoader by lazy { ImageLoader() }
    override val assetRepository by lazy { AssetRepository() }
    override val subscriptionRepository by lazy { SubscriptionRepository() }
    override val statsReporter by lazy { StatsReporter() }
    override val adsManager by lazy { AdsManager() }
    override val timeProvider by lazy { TimeProvider() }
    override val accountPreferences by lazy { AccountPreferences() }
    override val pageCache by lazy { PageCache() }
    override val playerController by lazy { PlayerController() }
    override val statsRepository by lazy { StatsRepository() }
    override val trackingConfig by lazy { TrackingConfig() }
    override val translationsRepository by lazy { TranslationsRepository() }
    override val remindersManager by lazy { RemindersManager() }
    override val playerPreferences by lazy { PlayerPreferences() }
    override val errorHandler by lazy { ErrorHandler() }
    override val deepLinkHandler by lazy { DeepLinkHandler() }
    override val bookmarksRepository by lazy { BookmarksRepository() }
    override val loginRepository by lazy { LoginRepository() }
    override val zappingManager by lazy { ZappingManager() }
    override val recordingsManager by lazy { RecordingsManager() }
    override val serverTimeSync by lazy { ServerTimeSync() }
    override val consentManager by lazy { ConsentManager() }
    override val epgRepository by lazy { EpgRepository() }
    override val userDataProvider by lazy { UserDataProvider() }
    override val productsRepository by lazy { ProductsRepository() }
    override val emarsysManager by lazy { EmarsysManager() }
    override val appLifecycleListener by lazy { AppLifecycleListener() }
    override val translationsProvider by lazy { TranslationsProvider() }
    override val msqEPGController by lazy { MsqEPGController() }
    override val recommendationsRepository by lazy { RecommendationsRepository() }
    override val entitlementsRepository by lazy { EntitlementsRepository() }
    override val loginManager by lazy { LoginManager() }
    override val cacheManager by lazy { CacheManager() }

    /**
     * The inject methods from here on have Unit as their body, so each does nothing.
     */
    override fun injectTenSecSeekView(view: TenSecSeekView) = Unit
    override fun injectSettingsFragment(fragment: SettingsFragment) = Unit
    override fun injectSettingsListFragment(fragment: SettingsListFragment) = Unit
    override fun injectMenuView(view: MenuView) = Unit
    override fun injectSmsLoginCodeActivity(activity: SmsLoginCodeActivity) = Unit
    override fun injectCastSessionController(controller: CastSessionController) = Unit
    override fun injectNoConnectionActivity(activity: NoConnectionActivity) = Unit
    override fun injectGuideView(view: GuideView) = Unit
    override fun injectPhantomPlayerActivity(activity: PhantomPlayerActivity) = Unit
    override fun injectParentalPinDialog(dialog: ParentalPinDialog) = Unit
    override fun injectHomeFragment(fragment: HomeFragment) = Unit
    override fun injectDiscoveryRowView(view: DiscoveryRowView) = Unit
    override fun injectProfileFragment(fragment: ProfileFragment) = Unit
    override fun injectForceUpdateActivity(activity: ForceUpdateActivity) = Unit
    override fun injectWebPageActivity(activity: WebPageActivity) = Unit
    override fun injectPageView(view: PageView) = Unit
    override fun injectVodFragment(fragment: VodFragment) = Unit
    override fun injectLibraryFragment(fragment: LibraryFragment) = Unit
    override fun injectPlayerToolbarView(view: PlayerToolbarView) = Unit
    override fun injectDownloadQualityView(view: DownloadQualityView) = Unit
    override fun injectOffersFragment(fragment: OffersFragment) = Unit
    override fun injectModalCastView(modalCastView: ModalCastView) = Unit
    override fun injectNorvatorDownloadService(service: NorvatorDownloadService) = Unit
    override fun injectShortsView(shortsView: ShortsView) = Unit
    override fun injectOfflinePlayerActivity(activity: OfflinePlayerActivity) = Unit
    override fun injectRowViewHolder(viewHolder: RowViewHolder) = Unit
    override fun injectCollectionFragment(fragment: CollectionFragment) = Unit
    override fun injectDevicesFragment(fragment: DevicesFragment) = Unit
    override fun injectDetailFragment(fragment: DetailFragment) = Unit
    override fun injectSuggestionsView(view: SuggestionsView) = Unit
    override fun injectAudioTextTrackSelectionView(view: AudioTextTrackSelectionView) = Unit
    override fun injectDetailsAdapter(adapter: DetailsAdapter) = Unit
    override fun injectEmarsysHelperImpl(emarsysHelperImpl: EmarsysHelperImpl) = Unit
    override fun injectBannerView(view: BannerView) = Unit
    override fun injectCollectionDetailsFragment(fragment: CollectionDetailsFragment) = Unit
    override fun injectLiveChannelView(view: LiveChannelView) = Unit
    override fun injectNotificationReceiver(broadcastReceiver: NotificationReceiver) = Unit
    override fun injectEpisodesView(view: EpisodesView) = Unit
    override fun injectBingeWatchingView(view: BingeWatchingView) = Unit
    override fun injectExoPlayerProvider(provider: ExoPlayerProvider) = Unit
    override fun injectPlayerControlsView(view: PlayerControlsView) = Unit
    override fun injectParentalSettingsFragment(fragment: ParentalSettingsFragment) = Unit
    override fun injectCastView(view: CastView) = Unit
    override fun injectSettingsDetailFragment(fragment: SettingsDetailFragment) = Unit
    override fun injectToolbarActivity(toolbarActivity: ToolbarActivity) = Unit
    override fun injectSSOLoginActivity(activity: SSOLoginActivity) = Unit
    override fun injectDeviceDialog(dialog: DeviceDialog) = Unit
    override fun injectOnboardingActivity(activity: OnboardingActivity) = Unit
    override fun injectScheduleFragment(fragment: ScheduleFragment) = Unit
    override fun injectCollectionEditFragment(fragment: CollectionEditFragment) = Unit

    /**
     * FEATURE_LEVEL is a private constant that the compiler inlines where it is used; both the
     * session manager and the main controller factory receive it.
     */
    private companion object {
        /** The TV API feature level this app speaks. */
        const val FEATURE_LEVEL = 1
    }
}
