package app.login.injection;

import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.activity.base.LogOutEvent;

import cache.CacheCleaner;

import common.MembersViewModel;
import common.Translator;

import deeplink.DeepLinkManager;

import emarsys.EmarsysHelper;

import flavor.FlavorConstants;

import hd.a_2;

import kotlinx.coroutines.flow.y_2;

import playback.CanPlayAssetUseCase;

import app.prefs.AppPreferences;

import provision.ProvisionRepository;

import tracking.EmarsysEvent;

import transaction.ParingTransaction;

/**
 * Member-injection helpers for SmsLoginMsisdnActivity. The injection method is static and does not
 * read any of the provider fields below.
 */
public final class SmsLoginActivityInjector {
    private a_2<CacheCleaner> cacheCleanerProvider;

    private a_2<CanPlayAssetUseCase> canPlayAssetProvider;

    private a_2<DeepLinkManager> deepLinkManagerProvider;

    private a_2<MembersViewModel> dpProvider;

    private a_2<y_2<Consumable<EmarsysEvent>>> emarsysEventFlowProvider;

    private a_2<EmarsysHelper> emarsysHelperProvider;

    private a_2<FlavorConstants> flavorConstantsProvider;

    private a_2<LogOutEvent> logOutEventProvider;

    private a_2<ParingTransaction> paringTransactionProvider;

    private a_2<ProvisionRepository> provisionRepositoryProvider;

    private a_2<AppPreferences> sharedPrefsProvider;

    private a_2<Translator> translatorProvider;

    /**
     * Writes the view model straight into the activity's presenter field without a null check, so
     * call it before anything reads presenter.
     */
    public static void injectSmsLoginActivity(SmsLoginMsisdnActivity activity, MembersViewModel smsLoginMsisdnViewModel) {
        activity.presenter = smsLoginMsisdnViewModel;
    }
}
