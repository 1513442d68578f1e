/*
 * Defines the app-wide dependency interface. Read-only properties hand out shared objects such as
 * repositories, managers, ExoPlayer parts, Android services and flows. The inject* methods take an
 * object that something else already created (an activity, fragment, view, adapter, service or
 * receiver) and supply its members. plusScreen, plusPlayer and plus turn a module or registration
 * into a narrower component. CastComponent, which plus(CastRegistration) returns, has a single
 * inject method for BaseTvActivity. The implementing class decides which objects are shared, how
 * long they live and in what order they are built.
 */
package app.di

import account.AccountManager
import account.AccountPreferences
import account.AccountRepository
import ads.AdsManager
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import api.TvApi
import app.activity.base.BaseTvActivity
import app.activity.base.FilterView
import app.activity.base.SessionHandler
import app.core.injection.DeveloperInformationFragment
import app.messaging.TokenManager
import app.norvator.tv.norvator.migration_process.RebrandingEventFlow
import cache.CacheCleaner
import cast.CastRegistration
import flavor.FlavorConstants
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import members.MembersListFragment
import programlist.ProgramsRepository
import provider.DataProvider
import provision.SessionProvision
import translation.Translator
import translations.NewTranslationsUseCase
import android.net.ConnectivityManager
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
import banner.BannerView
import billing.BillingRepository
import billing.ProductsRepository
import billing.SubscriptionRepository
import bookmarks.BookmarksRepository
import cache.CacheManager
import casting.CastSessionController
import catalog.AssetRepository
import catalog.ChannelRepository
import catalog.EpgRepository
import collections.CollectionDetailsFragment
import collections.CollectionEditFragment
import collections.CollectionFragment
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import config.ConfigRepository
import consent.ConsentManager
import content.ContentRepository
import deeplink.DeepLinkHandler
import detail.DetailFragment
import devices.DeviceDialog
import devices.DevicesFragment
import downloads.DownloadHandler
import downloads.DownloadTracker
import emarsys.EmarsysHelperImpl
import emarsys.EmarsysManager
import entitlements.EntitlementsRepository
import episodes.EpisodesView
import guide.GuideView
import home.HomeFragment
import images.ImageLoader
import library.LibraryFragment
import live.LiveChannelView
import localization.TranslationsProvider
import localization.TranslationsRepository
import login.LoginManager
import login.LoginRepository
import menu.MenuView
import network.ApiClient
import notifications.NotificationsManager
import purchase.PurchaseEventBase
import offers.OffersFragment
import onboarding.OnboardingActivity
import pages.PageCache
import app.activity.base.PageFragment
import pages.PageProvider
import pages.PageRepository
import pages.PageView
import parental.ParentalPinDialog
import parental.ParentalSettingsFragment
import player.PlayerComponent
import player.PlayerController
import player.PlayerModule
import player.PlayerPreferences
import app.prefs.AppPreferences
import profile.ProfileFragment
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
import app.activity.base.SessionManager
import settings.SettingsDetailFragment
import settings.SettingsFragment
import settings.SettingsListFragment
import stats.StatsReporter
import stats.StatsRepository
import time.ServerTimeSync
import time.TimeProvider
import toolbar.ToolbarActivity
import tracking.EventTracker
import tracking.TrackingConfig
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.shorts.ShortsView
import vod.VodFragment
import zapping.ZappingManager

/** Application-wide component: dependency accessors and member injections. */
interface AppComponent {
    /**
     * The caller passes in the ScreenModule, so screen-specific inputs reach the child component
     * through that argument. The returned ScreenComponent is its own interface and does not
     * inherit the members declared here.
     */
    fun plusScreen(module: ScreenModule): ScreenComponent

    /**
     * Nothing here constructs the target of an inject* method. The caller passes an instance it
     * already has. It has to do so before that instance reads any member it expects to be filled.
     */
    fun injectTenSecSeekView(view: TenSecSeekView)

    /**
     * These are interface vals, so callers can't reassign them. An implementation may still
     * compute a value on every read, so don't assume two reads give the same object unless the
     * implementing class ensures it.
     */
    val eventTracker: EventTracker

    val contentRepository: ContentRepository

    val accountManager: AccountManager

    fun injectTopComponentToolbar(view: TopComponentToolbar)

    fun injectSettingsFragment(fragment: SettingsFragment)

    /**
     * This is the same AppScope type that PurchaseReceiptHandler takes as its first constructor
     * argument and forwards to PurchaseEventBase.
     */
    val appScope: AppScope

    fun injectSlotMachineGuideProgramsItemView(view: SlotMachineGuideProgramsItemView)

    val apiClient: ApiClient

    fun injectSettingsListFragment(fragment: SettingsListFragment)

    fun injectMenuView(view: MenuView)

    fun injectSmsLoginCodeActivity(activity: SmsLoginCodeActivity)

    val downloadTracker: DownloadTracker

    fun injectSmsLoginMsisdnActivity(activity: SmsLoginMsisdnActivity)

    /**
     * Non-UI objects such as the cast session controller receive their members through the same
     * route as views and fragments.
     */
    fun injectCastSessionController(controller: CastSessionController)

    fun injectNoConnectionActivity(activity: NoConnectionActivity)

    fun injectGuideView(view: GuideView)

    fun injectPhantomPlayerActivity(activity: PhantomPlayerActivity)

    val channelRepository: ChannelRepository

    val recordingsRepository: RecordingsRepository

    fun injectParentalPinDialog(dialog: ParentalPinDialog)

    val searchRepository: SearchRepository

    val configRepository: ConfigRepository

    val accountRepository: AccountRepository

    val setLangWatcher: SetLangWatcher

    fun injectHomeFragment(fragment: HomeFragment)

    val notificationsManager: NotificationsManager

    /**
     * Together with loadControl and analyticsCollector, this exposes ExoPlayer building blocks at
     * app level. They can be reached without first building a PlayerComponent through plusPlayer.
     */
    val renderersFactory: DefaultRenderersFactory

    fun injectDiscoveryRowView(view: DiscoveryRowView)

    fun injectProfileFragment(fragment: ProfileFragment)

    fun injectForceUpdateActivity(activity: ForceUpdateActivity)

    val pageRepository: PageRepository

    val pageProvider: PageProvider

    val billingRepository: BillingRepository

    fun injectWebPageActivity(activity: WebPageActivity)

    /**
     * NetworkReceiver is handed out as an object. NotificationReceiver, by contrast, is passed
     * into injectNotificationReceiver, so the two receivers get their dependencies by different
     * routes.
     */
    val networkReceiver: NetworkReceiver

    val imageLoader: ImageLoader

    fun injectPageView(view: PageView)

    val assetRepository: AssetRepository

    val subscriptionRepository: SubscriptionRepository

    fun injectVodFragment(fragment: VodFragment)

    fun injectLibraryFragment(fragment: LibraryFragment)

    fun injectPageFragment(fragment: PageFragment)

    fun injectPlayerToolbarView(view: PlayerToolbarView)

    fun injectDownloadQualityView(view: DownloadQualityView)

    val statsReporter: StatsReporter

    val appPreferences: AppPreferences

    /**
     * The caller supplies a PlayerModule, and each call yields a PlayerComponent built from that
     * module. Whether repeated calls share anything is up to the implementation.
     */
    fun plusPlayer(module: PlayerModule): PlayerComponent

    fun injectOffersFragment(fragment: OffersFragment)

    fun injectModalCastView(modalCastView: ModalCastView)

    val adsManager: AdsManager

    /**
     * A running service is handed in the same way as a view. MyFirebaseMessagingService follows
     * the same pattern through injectMyFirebaseMessagingService.
     */
    fun injectNorvatorDownloadService(service: NorvatorDownloadService)

    val loadControl: LoadControl

    /**
     * Time comes from two separate accessors, TimeProvider here and ServerTimeSync further down.
     * Nothing in this interface ties them together.
     */
    val timeProvider: TimeProvider

    val assetCuePoints: AssetCuePoints

    /**
     * This is the same Application type that AppInitializer.initialize takes.
     */
    val application: Application

    val accountPreferences: AccountPreferences

    fun injectShortsView(shortsView: ShortsView)

    fun injectOfflinePlayerActivity(activity: OfflinePlayerActivity)

    fun injectRowViewHolder(viewHolder: RowViewHolder)

    val pageCache: PageCache

    fun injectCollectionFragment(fragment: CollectionFragment)

    fun injectMyFirebaseMessagingService(service: MyFirebaseMessagingService)

    val playerController: PlayerController

    val statsRepository: StatsRepository

    val trackingConfig: TrackingConfig

    /**
     * This is one of four translation accessors, alongside translationsProvider, translator and
     * newTranslationsUseCase. Each has its own type, so take the one whose interface the caller
     * needs.
     */
    val translationsRepository: TranslationsRepository

    val remindersManager: RemindersManager

    val analyticsCollector: AnalyticsCollector

    /**
     * This is Android's ConnectivityManager, exposed as a dependency so callers can get it without
     * looking it up from a Context.
     */
    val connectivityManager: ConnectivityManager

    fun injectDevicesFragment(fragment: DevicesFragment)

    val playerPreferences: PlayerPreferences

    val errorHandler: ErrorHandler

    fun injectDetailFragment(fragment: DetailFragment)

    fun injectSuggestionsView(view: SuggestionsView)

    val deepLinkHandler: DeepLinkHandler

    fun injectAudioTextTrackSelectionView(view: AudioTextTrackSelectionView)

    val bookmarksRepository: BookmarksRepository

    fun injectSplashActivity(activity: SplashActivity)

    /**
     * ticker() is documented as the status flow SessionManager waits on. sessionHandler and
     * sessionProvisionProvider are separate accessors with their own types.
     */
    val sessionManager: SessionManager

    val loginRepository: LoginRepository

    val zappingManager: ZappingManager

    val recordingsManager: RecordingsManager

    val serverTimeSync: ServerTimeSync

    fun injectDetailsAdapter(adapter: DetailsAdapter)

    fun injectEmarsysHelperImpl(emarsysHelperImpl: EmarsysHelperImpl)

    val consentManager: ConsentManager

    val epgRepository: EpgRepository

    val userDataProvider: UserDataProvider

    fun injectBannerView(view: BannerView)

    fun injectCollectionDetailsFragment(fragment: CollectionDetailsFragment)

    val productsRepository: ProductsRepository

    fun injectLiveChannelView(view: LiveChannelView)

    fun injectNotificationReceiver(broadcastReceiver: NotificationReceiver)

    fun injectEpisodesView(view: EpisodesView)

    fun injectBingeWatchingView(view: BingeWatchingView)

    val emarsysManager: EmarsysManager

    val appLifecycleListener: AppLifecycleListener

    val translationsProvider: TranslationsProvider

    fun injectExoPlayerProvider(provider: ExoPlayerProvider)

    val msqEPGController: MsqEPGController

    fun injectPlayerControlsView(view: PlayerControlsView)

    val recommendationsRepository: RecommendationsRepository

    fun injectParentalSettingsFragment(fragment: ParentalSettingsFragment)

    fun injectCastView(view: CastView)

    fun injectSettingsDetailFragment(fragment: SettingsDetailFragment)

    val entitlementsRepository: EntitlementsRepository

    fun injectToolbarActivity(toolbarActivity: ToolbarActivity)

    fun injectScannerInformationActivity(activity: ScannerInformationActivity)

    val loginManager: LoginManager

    fun injectSSOLoginActivity(activity: SSOLoginActivity)

    fun injectDeviceDialog(dialog: DeviceDialog)

    fun injectOnboardingActivity(activity: OnboardingActivity)

    fun injectScheduleFragment(fragment: ScheduleFragment)

    fun injectCollectionEditFragment(fragment: CollectionEditFragment)

    val mediaParametersFactory: MediaParametersFactory

    /**
     * CacheManager and cacheCleaner's CacheCleaner are separate types. Using one does not involve
     * the other as far as this interface goes.
     */
    val cacheManager: CacheManager

    /**
     * Builds the per-activity component of a cast-capable screen from its registration.
     */
    fun plus(module: CastRegistration): CastComponent

    fun injectFilterView(view: FilterView)

    fun injectMembersListFragment(fragment: MembersListFragment)

    fun injectDeveloperInformationFragment(fragment: DeveloperInformationFragment)

    val tvApi: TvApi

    val translator: Translator

    val newTranslationsUseCase: NewTranslationsUseCase

    /**
     * The name says provider, but the type is SessionProvision. Reading it yields the
     * SessionProvision itself, not a factory for one.
     */
    val sessionProvisionProvider: SessionProvision

    val sessionHandler: SessionHandler

    val flavorConstants: FlavorConstants

    val cacheCleaner: CacheCleaner

    val programsRepository: ProgramsRepository

    val rebrandingEventFlow: RebrandingEventFlow

    val tokenManager: TokenManager

    val dataProvider: DataProvider

    /**
     * This is the androidx ViewModelProvider.Factory. Passing it to ViewModelProvider makes view
     * models come from this factory rather than the default one.
     */
    val viewModelFactory: ViewModelProvider.Factory

    /** What the download service asks the app for: notifications, download records, network checks. */
    val downloadHandler: DownloadHandler

    /** The app's purchase events: the main screen's presenter gets them, the purchase handler collects them. */
    val purchaseEvent: MutableSharedFlow<PurchaseEventBase.PurchaseEvent>

    /**
     * The session status SessionManager waits on: 0 ok, 1 log out, 2 log out without a token.
     */
    fun ticker(): Flow<Int>
}

/** The per-activity component that plus(CastRegistration) builds. */
interface CastComponent {
    /**
     * The parameter is the base activity type, so any BaseTvActivity goes through this one method
     * instead of a separately named inject per screen.
     */
    fun inject(activity: BaseTvActivity)
}
