package app.core.injection;

import base.PlatformInfo;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import hd.a_2;

import urls.BaseUrlHelper;

/**
 * Provider for DeveloperInformationViewModel. Every get() call reads all four providers in
 * argument order and returns a new view model; nothing is cached here.
 */
public final class ConfigServiceFactory implements a_2<DeveloperInformationViewModel> {
    private final a_2<FlavorConstants> flavorConstantsProvider;

    private final a_2<PlatformInfo> platformProvider;

    private final a_2<AppPreferences> sharedPrefsProvider;

    private final a_2<BaseUrlHelper> baseUrlHelperProvider;

    public ConfigServiceFactory(
            a_2<FlavorConstants> flavorConstantsProvider,
            a_2<PlatformInfo> platformProvider,
            a_2<AppPreferences> sharedPrefsProvider,
            a_2<BaseUrlHelper> baseUrlHelperProvider) {
        // Only references are stored; a null provider is not caught until get() calls it.
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.platformProvider = platformProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.baseUrlHelperProvider = baseUrlHelperProvider;
    }

    @Override
    public DeveloperInformationViewModel get() {
        return newInstance(
                flavorConstantsProvider.get(), platformProvider.get(), sharedPrefsProvider.get(), baseUrlHelperProvider.get());
    }

    public static ConfigServiceFactory create(
            a_2<FlavorConstants> flavorConstantsProvider,
            a_2<PlatformInfo> platformProvider,
            a_2<AppPreferences> sharedPrefsProvider,
            a_2<BaseUrlHelper> baseUrlHelperProvider) {
        return new ConfigServiceFactory(
                flavorConstantsProvider, platformProvider, sharedPrefsProvider, baseUrlHelperProvider);
    }

    /**
     * Argument order must match the DeveloperInformationViewModel constructor; get() delegates
     * here.
     */
    public static DeveloperInformationViewModel newInstance(
            FlavorConstants flavorConstants,
            PlatformInfo platform,
            AppPreferences sharedPrefs,
            BaseUrlHelper baseUrlHelper) {
        return new DeveloperInformationViewModel(flavorConstants, platform, sharedPrefs, baseUrlHelper);
    }
}
