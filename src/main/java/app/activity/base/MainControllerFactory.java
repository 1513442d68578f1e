/*
 * Builds a NavBarViewModel from twenty-three dependencies, each held as a javax.inject Provider.
 * The constructor and create only store the providers. Every call to get() resolves each provider
 * once, in argument order, and hands the results to newInstance, which calls the view model
 * constructor. A new NavBarViewModel is built on every get(). Whether its dependencies are shared
 * with other view models depends on what each Provider returns, not on this class.
 */
package app.activity.base;

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi;
import cast.CastDevicesRepository;
import controllers.BouquetController;
import controllers.MsqMarkersController;
import controllers.ProfileController;
import core.PermissionManager;
import translation.Translator;
import javax.inject.Provider;
import downloads.FetchDownloadsUseCase;
import downloads.DownloadStatisticsManager;
import emarsys.EmarsysHelper;
import icons.ComponentIcon;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;

import members.AreMembersEnabledUseCase;
import members.RemovedMemberUseCase;
import messaging.MessageQueue;
import network.NetworkListener;
import npvr.NpvrManager;
import app.prefs.AppPreferences;
import provision.ProvisionRepository;
import purchase.PurchaseEventBase.PurchaseEvent;
import playback.PlaybackStatistics;
import transactions.TransactionManager;

/**
 * Implementing Provider lets this factory stand wherever a Provider of NavBarViewModel is
 * expected, so callers can defer building the view model until they call get().
 */
public final class MainControllerFactory implements Provider<NavBarViewModel> {
    private final Provider<RemovedMemberUseCase> removedMemberUseCaseProvider;

    private final Provider<Translator> translatorProvider;


    private final Provider<PermissionManager> permissionManagerProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;


    private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;

    private final Provider<CastDevicesRepository> castDevicesRepositoryProvider;


    /**
     * This is a Provider of a Provider. get() below unwraps only the outer layer, so the view
     * model receives a Provider<AuthenticationApi> and can fetch the API itself, later and as
     * often as it needs.
     */
    private final Provider<Provider<AuthenticationApi>> authenticationApiProvider;

    private final Provider<TransactionManager> transactionProvider;

    /**
     * This supplies the MutableSharedFlow container itself, not a single event, so the view model
     * receives an object it can emit purchase events into.
     */
    private final Provider<MutableSharedFlow<PurchaseEvent>> _purchaseEventProvider;


    private final Provider<BouquetController> bouquetControllerProvider;

    private final Provider<ProfileController> profileControllerProvider;

    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    private final Provider<PlaybackStatistics> playbackStatisticsProvider;


    private final Provider<ComponentIcon> componentIconProvider;

    private final Provider<EmarsysHelper> emarsysHelperProvider;

    /**
     * Like the purchase flow, this yields the MutableStateFlow holder. The view model gets a flow
     * that keeps a current Integer value, not a one-off number.
     */
    private final Provider<MutableStateFlow<Integer>> _badgeEventProvider;

    private final Provider<NetworkListener> networkListenerProvider;

    private final Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider;

    /**
     * The value is boxed here but the view model takes a primitive int. get() unboxes it with
     * intValue(), so a provider that returns null throws NullPointerException at that moment, not
     * when the factory is built.
     */
    private final Provider<Integer> featureLevelProvider;

    private final Provider<DownloadStatisticsManager> downloadStatisticsManagerProvider;

    private final Provider<MsqMarkersController> msqMarkersControllerProvider;

    private final Provider<MessageQueue> messageQueueProvider;

    private final Provider<NpvrManager> npvrManagerProvider;

    /**
     * The constructor only stores the providers and resolves none of them. Building the factory
     * therefore needs no dependency to be ready yet, and a failing provider shows up only when
     * get() is called. The parameter order matches create, newInstance and get. Within this class
     * every parameter type differs, so swapping two of them here fails to compile rather than
     * silently misrouting a dependency.
     */
    public MainControllerFactory(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<PermissionManager> permissionManagerProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<CastDevicesRepository> castDevicesRepositoryProvider, Provider<Provider<AuthenticationApi>> authenticationApiProvider, Provider<TransactionManager> transactionProvider, Provider<MutableSharedFlow<PurchaseEvent>> _purchaseEventProvider, Provider<BouquetController> bouquetControllerProvider, Provider<ProfileController> profileControllerProvider, Provider<ProvisionRepository> provisionRepositoryProvider, Provider<PlaybackStatistics> playbackStatisticsProvider, Provider<ComponentIcon> componentIconProvider, Provider<EmarsysHelper> emarsysHelperProvider, Provider<MutableStateFlow<Integer>> _badgeEventProvider, Provider<NetworkListener> networkListenerProvider, Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider, Provider<Integer> featureLevelProvider, Provider<DownloadStatisticsManager> downloadStatisticsManagerProvider, Provider<MsqMarkersController> msqMarkersControllerProvider, Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider) {
        this.removedMemberUseCaseProvider = removedMemberUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
        this.authenticationApiProvider = authenticationApiProvider;
        this.transactionProvider = transactionProvider;
        this._purchaseEventProvider = _purchaseEventProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
        this.profileControllerProvider = profileControllerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.playbackStatisticsProvider = playbackStatisticsProvider;
        this.componentIconProvider = componentIconProvider;
        this.emarsysHelperProvider = emarsysHelperProvider;
        this._badgeEventProvider = _badgeEventProvider;
        this.networkListenerProvider = networkListenerProvider;
        this.fetchDownloadsUseCaseProvider = fetchDownloadsUseCaseProvider;
        this.featureLevelProvider = featureLevelProvider;
        this.downloadStatisticsManagerProvider = downloadStatisticsManagerProvider;
        this.msqMarkersControllerProvider = msqMarkersControllerProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.npvrManagerProvider = npvrManagerProvider;
    }

    /**
     * Static counterpart of the constructor that takes the same twenty-three providers in the same
     * order and returns a new factory. It adds no checks or caching of its own.
     */
    public static MainControllerFactory create(Provider<RemovedMemberUseCase> removedMemberUseCaseProvider, Provider<Translator> translatorProvider, Provider<PermissionManager> permissionManagerProvider, Provider<AppPreferences> sharedPrefsProvider, Provider<AreMembersEnabledUseCase> areMembersEnabledProvider, Provider<CastDevicesRepository> castDevicesRepositoryProvider, Provider<Provider<AuthenticationApi>> authenticationApiProvider, Provider<TransactionManager> transactionProvider, Provider<MutableSharedFlow<PurchaseEvent>> _purchaseEventProvider, Provider<BouquetController> bouquetControllerProvider, Provider<ProfileController> profileControllerProvider, Provider<ProvisionRepository> provisionRepositoryProvider, Provider<PlaybackStatistics> playbackStatisticsProvider, Provider<ComponentIcon> componentIconProvider, Provider<EmarsysHelper> emarsysHelperProvider, Provider<MutableStateFlow<Integer>> _badgeEventProvider, Provider<NetworkListener> networkListenerProvider, Provider<FetchDownloadsUseCase> fetchDownloadsUseCaseProvider, Provider<Integer> featureLevelProvider, Provider<DownloadStatisticsManager> downloadStatisticsManagerProvider, Provider<MsqMarkersController> msqMarkersControllerProvider, Provider<MessageQueue> messageQueueProvider, Provider<NpvrManager> npvrManagerProvider) {
        return new MainControllerFactory(removedMemberUseCaseProvider, translatorProvider, permissionManagerProvider, sharedPrefsProvider, areMembersEnabledProvider, castDevicesRepositoryProvider, authenticationApiProvider, transactionProvider, _purchaseEventProvider, bouquetControllerProvider, profileControllerProvider, provisionRepositoryProvider, playbackStatisticsProvider, componentIconProvider, emarsysHelperProvider, _badgeEventProvider, networkListenerProvider, fetchDownloadsUseCaseProvider, featureLevelProvider, downloadStatisticsManagerProvider, msqMarkersControllerProvider, messageQueueProvider, npvrManagerProvider);
    }

    /**
     * This takes already-resolved values instead of providers, so a caller that has them in hand
     * can build a NavBarViewModel without any Provider. featureLevel is a primitive int here.
     * authenticationApi stays a Provider because the view model itself takes a Provider for it.
     */
    public static NavBarViewModel newInstance(RemovedMemberUseCase removedMemberUseCase, Translator translator, PermissionManager permissionManager, AppPreferences sharedPrefs, AreMembersEnabledUseCase areMembersEnabledUseCase, CastDevicesRepository castDevicesRepository, Provider<AuthenticationApi> authenticationApi, TransactionManager transactionManager, MutableSharedFlow<PurchaseEvent> _purchaseEvent, BouquetController bouquetController, ProfileController profileController, ProvisionRepository provisionRepository, PlaybackStatistics playbackStatistics, ComponentIcon componentIcon, EmarsysHelper emarsysHelper, MutableStateFlow<Integer> _badgeEvent, NetworkListener networkListener, FetchDownloadsUseCase fetchDownloadsUseCase, int featureLevel, DownloadStatisticsManager downloadStatisticsManager, MsqMarkersController msqMarkersController, MessageQueue messageQueue, NpvrManager npvrManager) {
        return new NavBarViewModel(removedMemberUseCase, translator, permissionManager, sharedPrefs, areMembersEnabledUseCase, castDevicesRepository, authenticationApi, transactionManager, _purchaseEvent, bouquetController, profileController, provisionRepository, playbackStatistics, componentIcon, emarsysHelper, _badgeEvent, networkListener, fetchDownloadsUseCase, featureLevel, downloadStatisticsManager, msqMarkersController, messageQueue, npvrManager);
    }

    @Override
    public NavBarViewModel get() {
        // Java evaluates arguments left to right, so the providers are resolved in the order
        // written, from removedMemberUseCase first to npvrManager last. If one throws, the ones
        // after it are never called and no view model is built. For example, if
        // featureLevelProvider returns Integer 3, intValue() passes the int 3 as the nineteenth
        // argument.
        return newInstance(removedMemberUseCaseProvider.get(), translatorProvider.get(), permissionManagerProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), castDevicesRepositoryProvider.get(), authenticationApiProvider.get(), transactionProvider.get(), _purchaseEventProvider.get(), bouquetControllerProvider.get(), profileControllerProvider.get(), provisionRepositoryProvider.get(), playbackStatisticsProvider.get(), componentIconProvider.get(), emarsysHelperProvider.get(), _badgeEventProvider.get(), networkListenerProvider.get(), fetchDownloadsUseCaseProvider.get(), featureLevelProvider.get().intValue(), downloadStatisticsManagerProvider.get(), msqMarkersControllerProvider.get(), messageQueueProvider.get(), npvrManagerProvider.get());
    }
}
