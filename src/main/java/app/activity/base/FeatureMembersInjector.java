/*
 * Static setters that assign already-resolved collaborators, namely a SessionHandler, WebRequest,
 * CastDialog and ComponentIcon, directly onto a BaseTvActivity. Each method writes exactly one
 * field of the given instance and returns, so they can be called in any order. The caller resolves
 * each value and decides when to call. The Provider fields declared in the class are not read by
 * any of these setters.
 */
package app.activity.base;

import app.norvator.tv.norvator.model.consumable.Consumable;

import cache.CacheCleaner;
import cast.CastDialog;
import translation.Translator;
import deeplink.DeepLinkManager;
import javax.inject.Provider;
import emarsys.EmarsysHelper;
import icons.ComponentIcon;

import kotlinx.coroutines.flow.MutableStateFlow;

import playback.CanPlayAssetUseCase;
import app.prefs.AppPreferences;
import provision.ProvisionRepository;
import tracking.EmarsysEvent;
import network.WebRequest;

public final class FeatureMembersInjector {

    private Provider<SessionHandler> sessionHandlerProvider;
    private Provider<WebRequest> webRequestProvider;
    private Provider<CastDialog> castDialogProvider;
    private Provider<MutableStateFlow<Consumable<EmarsysEvent>>> emarsysEventFlowProvider;
    private Provider<LogOutEvent> logOutEventProvider;
    private Provider<EmarsysHelper> emarsysHelperProvider;

    private Provider<Translator> translatorProvider;
    private Provider<ComponentIcon> componentIconProvider;
    private Provider<ProvisionRepository> provisionRepositoryProvider;

    private Provider<AppPreferences> sharedPrefsProvider;
    private Provider<CacheCleaner> cacheCleanerProvider;
    private Provider<DeepLinkManager> deepLinkManagerProvider;
    private Provider<CanPlayAssetUseCase> canPlayAssetProvider;

    public static void injectSessionHandler(
            BaseTvActivity instance,
            SessionHandler sessionHandler) {
        instance.sessionHandler = sessionHandler;
    }

    public static void injectWebRequest(
            BaseTvActivity instance,
            WebRequest webRequest) {
        instance.webRequest = webRequest;
    }

    public static void injectCastDialog(
            BaseTvActivity instance,
            CastDialog castDialog) {
        instance.castDialog = castDialog;
    }

    /**
     * The target field on BaseTvActivity is named componentIconProvider, but it receives the
     * ComponentIcon instance itself, not a Provider, so code reading that field gets the icon
     * object directly.
     */
    public static void injectComponentIcon(
            BaseTvActivity instance,
            ComponentIcon componentIcon) {
        instance.componentIconProvider = componentIcon;
    }
}
