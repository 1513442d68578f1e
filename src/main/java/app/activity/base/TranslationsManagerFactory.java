/*
 * Builds a TranslationsManager from nine dependencies, covering preferences, the message queue,
 * Gson, a JSON merger, the translations use case, the Translator, flavor constants, the migration
 * trigger and a mutable locale flow. The factory keeps only providers. Each get() resolves all
 * nine once, in argument order, and passes them to newInstance, which calls the
 * TranslationsManager constructor. A fresh manager is built per call.
 */
package app.activity.base;

import app.norvator.tv.norvator.migration_process.MigrationTrigger;

import com.google.gson.Gson;

import translation.Translator;
import javax.inject.Provider;
import flavor.FlavorConstants;

import java.util.Locale;

import kotlinx.coroutines.flow.MutableStateFlow;

import messaging.MessageQueue;
import app.prefs.AppPreferences;
import translations.TranslationsUseCase;

public final class TranslationsManagerFactory implements Provider<TranslationsManager> {

    private final Provider<AppPreferences> sharedPrefsProvider;
    private final Provider<MessageQueue> messageQueueProvider;
    private final Provider<Gson> gsonProvider;
    /**
     * JsonMerger is referenced by its fully qualified name in every signature here instead of
     * through an import, so any edit to this type must keep the full package path in all four
     * places.
     */
    private final Provider<com.savvasdalkitsis.jsonmerger.JsonMerger> jsonMergerProvider;
    private final Provider<TranslationsUseCase> translationsUseCaseProvider;
    private final Provider<Translator> translatorProvider;
    private final Provider<FlavorConstants> flavorConstantsProvider;
    private final Provider<MigrationTrigger> migrationUseCaseProvider;
    /**
     * Supplies a MutableStateFlow wrapping Locale rather than a Locale, so the manager receives that container
     * and not a single value.
     */
    private final Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

    /**
     * Only stores the providers. No dependency is resolved or checked at this point, so a failure
     * in any of them surfaces on the first get().
     */
    public TranslationsManagerFactory(Provider<AppPreferences> sharedPrefsProvider, Provider<MessageQueue> messageQueueProvider, Provider<Gson> gsonProvider, Provider<com.savvasdalkitsis.jsonmerger.JsonMerger> jsonMergerProvider, Provider<TranslationsUseCase> translationsUseCaseProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<MigrationTrigger> migrationUseCaseProvider, Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.messageQueueProvider = messageQueueProvider;
        this.gsonProvider = gsonProvider;
        this.jsonMergerProvider = jsonMergerProvider;
        this.translationsUseCaseProvider = translationsUseCaseProvider;
        this.translatorProvider = translatorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.migrationUseCaseProvider = migrationUseCaseProvider;
        this.mutableAppLocaleProvider = mutableAppLocaleProvider;
    }

    public static TranslationsManagerFactory create(Provider<AppPreferences> sharedPrefsProvider, Provider<MessageQueue> messageQueueProvider, Provider<Gson> gsonProvider, Provider<com.savvasdalkitsis.jsonmerger.JsonMerger> jsonMergerProvider, Provider<TranslationsUseCase> translationsUseCaseProvider, Provider<Translator> translatorProvider, Provider<FlavorConstants> flavorConstantsProvider, Provider<MigrationTrigger> migrationUseCaseProvider, Provider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
        return new TranslationsManagerFactory(sharedPrefsProvider, messageQueueProvider, gsonProvider, jsonMergerProvider, translationsUseCaseProvider, translatorProvider, flavorConstantsProvider, migrationUseCaseProvider, mutableAppLocaleProvider);
    }

    /**
     * Takes resolved values in the same order as the constructor, so a caller holding them can
     * build a TranslationsManager without going through providers. The locale argument is the
     * MutableStateFlow container, not a Locale.
     */
    public static TranslationsManager newInstance(AppPreferences sharedPrefs, MessageQueue messageQueue, Gson gson, com.savvasdalkitsis.jsonmerger.JsonMerger jsonMerger, TranslationsUseCase translationsUseCase, Translator translator, FlavorConstants flavorConstants, MigrationTrigger migrationUseCase, MutableStateFlow<Locale> mutableAppLocale) {
        return new TranslationsManager(sharedPrefs, messageQueue, gson, jsonMerger, translationsUseCase, translator, flavorConstants, migrationUseCase, mutableAppLocale);
    }

    @Override
    public TranslationsManager get() {
        // Arguments are evaluated left to right, so sharedPrefsProvider is called first and
        // mutableAppLocaleProvider last. An exception from any provider stops the later ones from
        // running, and no manager is returned.
        return newInstance(sharedPrefsProvider.get(), messageQueueProvider.get(), gsonProvider.get(), jsonMergerProvider.get(), translationsUseCaseProvider.get(), translatorProvider.get(), flavorConstantsProvider.get(), migrationUseCaseProvider.get(), mutableAppLocaleProvider.get());
    }
}
