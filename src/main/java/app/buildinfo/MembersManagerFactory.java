/*
 * Creates MembersManager objects from nineteen injected dependencies. The constructor keeps one
 * provider per dependency and resolves none of them. get() calls every provider once, in the
 * declared order, and passes the results to newInstance, which forwards them unchanged to the
 * MembersManager constructor. Each get() therefore returns a new manager, while the providers
 * decide whether its dependencies are fresh or shared. create and newInstance are static entry
 * points for callers that hold providers or already-resolved objects.
 */
package app.buildinfo;

import app.prefs.AppPreferences;

import account.AccountManager;

import labels.AssetLabels;

import members.AreMembersEnabledUseCase;

import flavor.FlavorConstants;

import entitlements.MsqEntitlementsController;

import javax.inject.Provider;

import lang.LangHelper;

import kotlinx.coroutines.flow.MutableStateFlow;

import packages.PackagesManager;

import session.LogOutUseCase;
import session.SessionInvalidator;

import common.MembersDataAccess;
import core.PermissionManager;
import translation.Translator;

import provision.ProvisionRepository;

import kotlinx.coroutines.CoroutineDispatcher;

import transactions.TransactionManager;

import translations.NewTranslationsEvent;

import emarsys.EmarsysHelper;

/**
 * Implements Provider so it can be passed wherever a Provider<MembersManager> is expected; its
 * only state is the nineteen final provider fields, set once in the constructor.
 */
public final class MembersManagerFactory implements Provider<MembersManager> {
    private final Provider<MembersDataAccess> membersDataAccessProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<AreMembersEnabledUseCase> areMembersEnabledProvider;

    private final Provider<LangHelper> langHelperProvider;

    private final Provider<SessionInvalidator> sessionInvalidatorProvider;

    private final Provider<NewTranslationsEvent> newTranslationsEventProvider;

    private final Provider<ProvisionRepository> provisionRepositoryProvider;

    private final Provider<LogOutUseCase> logOutUseCaseProvider;

    private final Provider<AccountManager> accountManagerProvider;

    private final Provider<Translator> translatorProvider;

    private final Provider<PackagesManager> packagesManagerProvider;

    private final Provider<AssetLabels> assetLabelsProvider;

    private final Provider<EmarsysHelper> emarsysHelperProvider;

    private final Provider<MsqEntitlementsController> msqEntitlementsControllerProvider;

    /**
     * Supplies the CoroutineDispatcher passed to each new manager; because it is resolved on every
     * get(), each manager receives whatever this provider returns at that moment.
     */
    private final Provider<CoroutineDispatcher> dispatcherProvider;

    /**
     * Supplies a MutableStateFlow of Integer. If the provider returns the same flow object on each
     * call, every manager built by this factory holds that one shared flow; if it returns a new
     * one each time, each manager gets its own.
     */
    private final Provider<MutableStateFlow<Integer>> _badgeEventProvider;

    private final Provider<TransactionManager> transactionProvider;

    private final Provider<PermissionManager> permissionManagerProvider;

    private final Provider<FlavorConstants> flavorConstantsProvider;

    /**
     * Only stores the providers, so no dependency is created until get() runs. No argument is
     * checked for null, so a null provider goes unnoticed here and only throws a
     * NullPointerException later, when get() calls it.
     */
    public MembersManagerFactory(
            Provider<MembersDataAccess> membersDataAccessProvider,
            Provider<AppPreferences> sharedPrefsProvider,
            Provider<AreMembersEnabledUseCase> areMembersEnabledProvider,
            Provider<LangHelper> langHelperProvider,
            Provider<SessionInvalidator> sessionInvalidatorProvider,
            Provider<NewTranslationsEvent> newTranslationsEventProvider,
            Provider<ProvisionRepository> provisionRepositoryProvider,
            Provider<LogOutUseCase> logOutUseCaseProvider,
            Provider<AccountManager> accountManagerProvider,
            Provider<Translator> translatorProvider,
            Provider<PackagesManager> packagesManagerProvider,
            Provider<AssetLabels> assetLabelsProvider,
            Provider<EmarsysHelper> emarsysHelperProvider,
            Provider<MsqEntitlementsController> msqEntitlementsControllerProvider,
            Provider<CoroutineDispatcher> dispatcherProvider,
            Provider<MutableStateFlow<Integer>> _badgeEventProvider,
            Provider<TransactionManager> transactionProvider,
            Provider<PermissionManager> permissionManagerProvider,
            Provider<FlavorConstants> flavorConstantsProvider) {
        this.membersDataAccessProvider = membersDataAccessProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.langHelperProvider = langHelperProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.logOutUseCaseProvider = logOutUseCaseProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.translatorProvider = translatorProvider;
        this.packagesManagerProvider = packagesManagerProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.emarsysHelperProvider = emarsysHelperProvider;
        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
        this.dispatcherProvider = dispatcherProvider;
        this._badgeEventProvider = _badgeEventProvider;
        this.transactionProvider = transactionProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    @Override
    public MembersManager get() {
        // Each provider is called exactly once per get(), in the order listed, before the manager
        // is built; if any provider throws, no MembersManager is created and the exception
        // propagates to the caller.
        return newInstance(
                membersDataAccessProvider.get(),
                sharedPrefsProvider.get(),
                areMembersEnabledProvider.get(),
                langHelperProvider.get(),
                sessionInvalidatorProvider.get(),
                newTranslationsEventProvider.get(),
                provisionRepositoryProvider.get(),
                logOutUseCaseProvider.get(),
                accountManagerProvider.get(),
                translatorProvider.get(),
                packagesManagerProvider.get(),
                assetLabelsProvider.get(),
                emarsysHelperProvider.get(),
                msqEntitlementsControllerProvider.get(),
                dispatcherProvider.get(),
                _badgeEventProvider.get(),
                transactionProvider.get(),
                permissionManagerProvider.get(),
                flavorConstantsProvider.get());
    }

    /**
     * Static counterpart of the constructor that returns a new factory holding the same nineteen
     * providers in the same order; it adds no checks or caching.
     */
    public static MembersManagerFactory create(
            Provider<MembersDataAccess> membersDataAccessProvider,
            Provider<AppPreferences> sharedPrefsProvider,
            Provider<AreMembersEnabledUseCase> areMembersEnabledProvider,
            Provider<LangHelper> langHelperProvider,
            Provider<SessionInvalidator> sessionInvalidatorProvider,
            Provider<NewTranslationsEvent> newTranslationsEventProvider,
            Provider<ProvisionRepository> provisionRepositoryProvider,
            Provider<LogOutUseCase> logOutUseCaseProvider,
            Provider<AccountManager> accountManagerProvider,
            Provider<Translator> translatorProvider,
            Provider<PackagesManager> packagesManagerProvider,
            Provider<AssetLabels> assetLabelsProvider,
            Provider<EmarsysHelper> emarsysHelperProvider,
            Provider<MsqEntitlementsController> msqEntitlementsControllerProvider,
            Provider<CoroutineDispatcher> dispatcherProvider,
            Provider<MutableStateFlow<Integer>> _badgeEventProvider,
            Provider<TransactionManager> transactionProvider,
            Provider<PermissionManager> permissionManagerProvider,
            Provider<FlavorConstants> flavorConstantsProvider) {
        return new MembersManagerFactory(
                membersDataAccessProvider,
                sharedPrefsProvider,
                areMembersEnabledProvider,
                langHelperProvider,
                sessionInvalidatorProvider,
                newTranslationsEventProvider,
                provisionRepositoryProvider,
                logOutUseCaseProvider,
                accountManagerProvider,
                translatorProvider,
                packagesManagerProvider,
                assetLabelsProvider,
                emarsysHelperProvider,
                msqEntitlementsControllerProvider,
                dispatcherProvider,
                _badgeEventProvider,
                transactionProvider,
                permissionManagerProvider,
                flavorConstantsProvider);
    }

    /**
     * Builds the manager from already-resolved objects and bypasses all providers, so a caller can
     * construct one directly, for example with hand-made instances; get() also routes through
     * here.
     */
    public static MembersManager newInstance(
            MembersDataAccess membersDataAccess,
            AppPreferences sharedPrefs,
            AreMembersEnabledUseCase areMembersEnabledUseCase,
            LangHelper langHelper,
            SessionInvalidator sessionInvalidator,
            NewTranslationsEvent newTranslationsEvent,
            ProvisionRepository provisionRepository,
            LogOutUseCase logOutUseCase,
            AccountManager accountManager,
            Translator translator,
            PackagesManager packagesManager,
            AssetLabels assetLabels,
            EmarsysHelper emarsysHelper,
            MsqEntitlementsController msqEntitlementsController,
            CoroutineDispatcher dispatcher,
            MutableStateFlow<Integer> _badgeEvent,
            TransactionManager transactionManager,
            PermissionManager permissionManager,
            FlavorConstants flavorConstants
    ) {
        // Arguments are passed by position in the same order as this method's parameters. Adding
        // or reordering a dependency therefore means changing the fields, the constructor, create,
        // get() and this call together.
        return new MembersManager(
                membersDataAccess,
                sharedPrefs,
                areMembersEnabledUseCase,
                langHelper,
                sessionInvalidator,
                newTranslationsEvent,
                provisionRepository,
                logOutUseCase,
                accountManager,
                translator,
                packagesManager,
                assetLabels,
                emarsysHelper,
                msqEntitlementsController,
                dispatcher,
                _badgeEvent,
                transactionManager,
                permissionManager,
                flavorConstants
        );
    }
}
