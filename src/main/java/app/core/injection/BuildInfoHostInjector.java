package app.core.injection;

import app.buildinfo.BuildInfoProvider;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import hd.a_2;

import common.Translator;

public final class BuildInfoHostInjector {

    private a_2<BuildInfoProvider> buildInfoProvider;

    private a_2<Translator> translatorProvider;

    private a_2<FlavorConstants> flavorConstantsProvider;

    private a_2<AppPreferences> sharedPrefsProvider;

    /**
     * Targets DeveloperInformationFragment and sets its buildInfoProvider field directly; a null
     * argument leaves the field null.
     */
    public static void injectBuildInfo(DeveloperInformationFragment fragment, BuildInfoProvider buildInfoProvider) {
        fragment.buildInfoProvider = buildInfoProvider;
    }


}
