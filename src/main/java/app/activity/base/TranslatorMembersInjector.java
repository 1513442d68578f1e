/*
 * Single static setter that stores a Translator into a FilterView's translator field, null
 * included.
 */
package app.activity.base;

import translation.Translator;
import javax.inject.Provider;

public final class TranslatorMembersInjector {

    private Provider<Translator> translatorProvider;

    public static void injectTranslator(FilterView instance, Translator translator) {
        instance.translator = translator;
    }
}
