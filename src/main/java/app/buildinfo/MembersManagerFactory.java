package app.buildinfo;

import app.prefs.AppPreferences;

import account.AccountManager;

import labels.AssetLabels;

import members.AreMembersEnabledUseCase;

import flavor.FlavorConstants;

import entitlements.MsqEntitlementsController;

import hd.a_2;

import lang.LangHelper;

import kotlinx.coroutines.flow.y_2;

import packages.PackagesManager;

import session.LogOutUseCase;
import session.SessionInvalidator;

import common.MembersDataAccess;
import common.PermissionManager;
import common.Translator;

import provision.ProvisionRepository;

import qd.i0_2;

import transaction.TransactionManager;

import translations.NewTranslationsEvent;

import emarsys.EmarsysHelper;

/**
 * Factory for MembersManager built from nineteen providers. The fields, constructor, create, get
 * and newInstance all list the dependencies in the same order, so adding or removing one means
 * updating every list in step.
 */
public final class MembersManagerFactory implements a_2<MembersManager> {
    private final a_2<MembersDataAccess> membersDataAccessProvider;

    private final a_2<AppPreferences> sharedPrefsProvider;

    private final a_2<AreMembersEnabledUseCase> areMembersEnabledProvider;

    private final a_2<LangHelper> langHelperProvider;

    private final a_2<SessionInvalidator> sessionInvalidatorProvider;

    private final a_2<NewTranslationsEvent> newTranslationsEventProvider;

    private final a_2<ProvisionRepository> provisionRepositoryProvider;

    private final a_2<LogOutUseCase> logOutUseCaseProvider;

    private final a_2<AccountManager> accountManagerProvider;

    private final a_2<Translator> translatorProvider;

    private final a_2<PackagesManager> packagesManagerProvider;

    private final a_2<AssetLabels> assetLabelsProvider;

    private final a_2<EmarsysHelper> emarsysHelperProvider;

    private final a_2<MsqEntitlementsController> msqEntitlementsControllerProvider;

    private final a_2<i0_2> dispatcherProvider;

    private final a_2<y_2<Integer>> _badgeEventProvider;

    private final a_2<TransactionManager> transactionProvider;

    private final a_2<PermissionManager> permissionManagerProvider;

    private final a_2<FlavorConstants> flavorConstantsProvider;

    /**
     * Only stores the providers and resolves nothing here, so a provider can be passed in before
     * its value is available; it is first read when get() runs.
     */
    public MembersManagerFactory(
            a_2<MembersDataAccess> membersDataAccessProvider,
            a_2<AppPreferences> sharedPrefsProvider,
            a_2<AreMembersEnabledUseCase> areMembersEnabledProvider,
            a_2<LangHelper> langHelperProvider,
            a_2<SessionInvalidator> sessionInvalidatorProvider,
            a_2<NewTranslationsEvent> newTranslationsEventProvider,
            a_2<ProvisionRepository> provisionRepositoryProvider,
            a_2<LogOutUseCase> logOutUseCaseProvider,
            a_2<AccountManager> accountManagerProvider,
            a_2<Translator> translatorProvider,
            a_2<PackagesManager> packagesManagerProvider,
            a_2<AssetLabels> assetLabelsProvider,
            a_2<EmarsysHelper> emarsysHelperProvider,
            a_2<MsqEntitlementsController> msqEntitlementsControllerProvider,
            a_2<i0_2> dispatcherProvider,
            a_2<y_2<Integer>> _badgeEventProvider,
            a_2<TransactionManager> transactionProvider,
            a_2<PermissionManager> permissionManagerProvider,
            a_2<FlavorConstants> flavorConstantsProvider) {
        // Stores references only; providers are not checked for null, so a null one fails later
        // when get() calls it.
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

    /**
     * Every call resolves all nineteen providers and returns a new MembersManager; nothing is
     * cached here. Java evaluates arguments left to right, so providers are read in the listed
     * order, and if one throws, the later ones are not read and no manager is built.
     */
    @Override
    public MembersManager get() {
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
     * Same as calling the constructor; the arguments are passed through unchanged and in the same
     * order.
     */
    public static MembersManagerFactory create(
            a_2<MembersDataAccess> membersDataAccessProvider,
            a_2<AppPreferences> sharedPrefsProvider,
            a_2<AreMembersEnabledUseCase> areMembersEnabledProvider,
            a_2<LangHelper> langHelperProvider,
            a_2<SessionInvalidator> sessionInvalidatorProvider,
            a_2<NewTranslationsEvent> newTranslationsEventProvider,
            a_2<ProvisionRepository> provisionRepositoryProvider,
            a_2<LogOutUseCase> logOutUseCaseProvider,
            a_2<AccountManager> accountManagerProvider,
            a_2<Translator> translatorProvider,
            a_2<PackagesManager> packagesManagerProvider,
            a_2<AssetLabels> assetLabelsProvider,
            a_2<EmarsysHelper> emarsysHelperProvider,
            a_2<MsqEntitlementsController> msqEntitlementsControllerProvider,
            a_2<i0_2> dispatcherProvider,
            a_2<y_2<Integer>> _badgeEventProvider,
            a_2<TransactionManager> transactionProvider,
            a_2<PermissionManager> permissionManagerProvider,
            a_2<FlavorConstants> flavorConstantsProvider) {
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
     * Builds a MembersManager from already resolved values, bypassing the providers. The nineteen
     * parameter types all differ, so swapping two arguments usually fails to compile instead of
     * wiring the wrong dependency. No argument is checked for null here.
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
            EmarsysHelper emarsysHelpers,
            MsqEntitlementsController msqEntitlementsController,
            i0_2 dispatcher,
            y_2<Integer> _badgeEvent,
            TransactionManager transactionManager,
            PermissionManager permissionManager,
            FlavorConstants flavorConstants
    ) {
        // Argument order must follow the MembersManager constructor. The dispatcher and the badge
        // flow are passed by reference, so the manager shares the same objects with whoever
        // supplied them.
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
                emarsysHelpers,
                msqEntitlementsController,
                dispatcher,
                _badgeEvent,
                transactionManager,
                permissionManager,
                flavorConstants
        );
    }
}
