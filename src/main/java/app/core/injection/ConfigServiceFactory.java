/*
 * Builds a DeveloperInformationViewModel from four dependencies: flavor constants, platform info,
 * app preferences and a base URL helper. The constructor only stores the providers. get() resolves
 * each one at call time and hands the results to newInstance, which calls the view model's
 * constructor, so every get() yields a new view model. create is a static wrapper around the
 * constructor that adds no checks.
 */
package app.core.injection;

import app.activity.base.PlatformInfo;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import javax.inject.Provider;

import network.BaseUrlHelper;

public final class ConfigServiceFactory implements Provider<DeveloperInformationViewModel> {
    private final Provider<FlavorConstants> flavorConstantsProvider;

    private final Provider<PlatformInfo> platformProvider;

    private final Provider<AppPreferences> sharedPrefsProvider;

    private final Provider<BaseUrlHelper> baseUrlHelperProvider;

    public ConfigServiceFactory(
            Provider<FlavorConstants> flavorConstantsProvider,
            Provider<PlatformInfo> platformProvider,
            Provider<AppPreferences> sharedPrefsProvider,
            Provider<BaseUrlHelper> baseUrlHelperProvider) {
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.platformProvider = platformProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.baseUrlHelperProvider = baseUrlHelperProvider;
    }

    @Override
    public DeveloperInformationViewModel get() {
        // Providers are called left to right, once per call; if one throws, the later ones are
        // never called and no view model is built.
        return newInstance(
                flavorConstantsProvider.get(), platformProvider.get(), sharedPrefsProvider.get(), baseUrlHelperProvider.get());
    }

    public static ConfigServiceFactory create(
            Provider<FlavorConstants> flavorConstantsProvider,
            Provider<PlatformInfo> platformProvider,
            Provider<AppPreferences> sharedPrefsProvider,
            Provider<BaseUrlHelper> baseUrlHelperProvider) {
        return new ConfigServiceFactory(
                flavorConstantsProvider, platformProvider, sharedPrefsProvider, baseUrlHelperProvider);
    }

    /**
     * Direct construction path that get() also uses; callers that already hold the four objects
     * can build a view model without providers.
     */
    public static DeveloperInformationViewModel newInstance(
            FlavorConstants flavorConstants,
            PlatformInfo platform,
            AppPreferences sharedPrefs,
            BaseUrlHelper baseUrlHelper) {
        return new DeveloperInformationViewModel(flavorConstants, platform, sharedPrefs, baseUrlHelper);
    }
}
