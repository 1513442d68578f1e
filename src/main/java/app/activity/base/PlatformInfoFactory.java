/*
 * Produces a PlatformInfo from a platform String and the AppPreferences. The constructor and
 * create store the two providers, and each get() resolves both and builds a new PlatformInfo
 * through newInstance.
 */
package app.activity.base;

import javax.inject.Provider;
import app.prefs.AppPreferences;

public final class PlatformInfoFactory implements Provider<PlatformInfo> {

    private final Provider<String> platformProvider;
    private final Provider<AppPreferences> sharedPrefsProvider;

    public PlatformInfoFactory(Provider<String> platformProvider, Provider<AppPreferences> sharedPrefsProvider) {
        this.platformProvider = platformProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static PlatformInfoFactory create(Provider<String> platformProvider, Provider<AppPreferences> sharedPrefsProvider) {
        return new PlatformInfoFactory(platformProvider, sharedPrefsProvider);
    }

    public static PlatformInfo newInstance(String platform, AppPreferences sharedPrefs) {
        return new PlatformInfo(platform, sharedPrefs);
    }

    @Override
    public PlatformInfo get() {
        // The two providers are resolved in argument order, platform first, on every call, so each
        // call returns a separate PlatformInfo.
        return newInstance(platformProvider.get(), sharedPrefsProvider.get());
    }
}
