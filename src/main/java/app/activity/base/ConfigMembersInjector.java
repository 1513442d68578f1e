/*
 * Static setters that write a Translator, FlavorConstants and AppPreferences straight into the
 * matching fields of a PageFragment. Each call sets one field and returns, with no order among
 * them. Whatever is passed, null included, is stored as is, so the caller must supply all three
 * before the fragment reads them.
 */
package app.activity.base;

import translation.Translator;
import javax.inject.Provider;
import flavor.FlavorConstants;
import app.prefs.AppPreferences;

public final class ConfigMembersInjector {

    private Provider<Translator> translatorProvider;
    private Provider<FlavorConstants> flavorConstantsProvider;
    private Provider<AppPreferences> sharedPrefsProvider;

    public static void injectSharedPrefs(
            PageFragment instance,
            AppPreferences sharedPrefs) {
        instance.sharedPrefs = sharedPrefs;
    }

    public static void injectTranslator(
            PageFragment instance,
            Translator translator) {
        instance.translator = translator;
    }

    public static void injectFlavorConstants(
            PageFragment instance,
            FlavorConstants flavorConstants) {
        instance.flavorConstants = flavorConstants;
    }
}
