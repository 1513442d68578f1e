/*
 * Hands a BuildInfoProvider to a DeveloperInformationFragment by writing the fragment's field
 * directly from a static method; an earlier value is replaced and a null argument is stored as is.
 */
package app.core.injection;

import app.buildinfo.BuildInfoProvider;

import app.prefs.AppPreferences;

import flavor.FlavorConstants;

import javax.inject.Provider;

import translation.Translator;

public final class BuildInfoHostInjector {

    private Provider<BuildInfoProvider> buildInfoProvider;

    private Provider<Translator> translatorProvider;

    private Provider<FlavorConstants> flavorConstantsProvider;

    private Provider<AppPreferences> sharedPrefsProvider;

    public static void injectBuildInfo(DeveloperInformationFragment fragment, BuildInfoProvider buildInfoProvider) {
        fragment.buildInfoProvider = buildInfoProvider;
    }


}
