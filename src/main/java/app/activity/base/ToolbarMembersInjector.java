/*
 * Static setters that put a ComponentIcon and a Translator straight into the fields of a
 * TopComponentToolbar. Each writes one field, in any order, and stores the passed value, null
 * included, without checks.
 */
package app.activity.base;

import app.norvator.tv.norvator.tvapi.TopComponentToolbar;

import translation.Translator;
import javax.inject.Provider;
import icons.ComponentIcon;

public final class ToolbarMembersInjector {

    private Provider<ComponentIcon> iconProvider;
    private Provider<Translator> translatorProvider;

    public static void injectIcon(
            TopComponentToolbar instance,
            ComponentIcon icon) {
        instance.icon = icon;
    }

    public static void injectTranslator(
            TopComponentToolbar instance,
            Translator translator) {
        instance.translator = translator;
    }
}
