/*
 * Gives an SmsLoginMsisdnActivity its DataProvider by assigning the activity's dp field from a
 * static method. The class also holds twelve private provider fields for dependencies such as the
 * cache cleaner, deep link manager, translator and app preferences. The static method takes its
 * data provider as an argument instead of reading it from dpProvider.
 */
package app.login.injection;

import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

import app.activity.base.LogOutEvent;

import cache.CacheCleaner;

import provider.DataProvider;
import translation.Translator;

import deeplink.DeepLinkManager;

import emarsys.EmarsysHelper;

import flavor.FlavorConstants;

import javax.inject.Provider;

import kotlinx.coroutines.flow.MutableStateFlow;

import playback.CanPlayAssetUseCase;

import app.prefs.AppPreferences;

import provision.ProvisionRepository;

import tracking.EmarsysEvent;

import pairing.ParingTransaction;

public final class SmsLoginActivityInjector {
    private Provider<CacheCleaner> cacheCleanerProvider;

    private Provider<CanPlayAssetUseCase> canPlayAssetProvider;

    private Provider<DeepLinkManager> deepLinkManagerProvider;

    private Provider<DataProvider> dpProvider;

    /**
     * Holds a provider for a MutableStateFlow whose values are EmarsysEvent objects wrapped in
     * Consumable.
     */
    private Provider<MutableStateFlow<Consumable<EmarsysEvent>>> emarsysEventFlowProvider;

    private Provider<EmarsysHelper> emarsysHelperProvider;

    private Provider<FlavorConstants> flavorConstantsProvider;

    private Provider<LogOutEvent> logOutEventProvider;

    private Provider<ParingTransaction> paringTransactionProvider;

    private Provider<ProvisionRepository> provisionRepositoryProvider;

    private Provider<AppPreferences> sharedPrefsProvider;

    private Provider<Translator> translatorProvider;

    /**
     * Writes the data provider straight into the activity's dp field without a null check, so
     * call it before anything reads dp.
     */
    public static void injectSmsLoginActivity(SmsLoginMsisdnActivity activity, DataProvider dataProvider) {
        // Replaces any data provider already set on the activity, so a second call wins over the
        // first.
        activity.dp = dataProvider;
    }
}
