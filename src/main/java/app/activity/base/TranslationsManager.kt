/*
 * Declares a class built from nine dependencies, among them the preferences, a Gson instance, a
 * JSON merger and a flow holding the app locale; the class has no body.
 */
package app.activity.base

import app.norvator.tv.norvator.migration_process.MigrationTrigger
import app.prefs.AppPreferences
import com.google.gson.Gson
import com.savvasdalkitsis.jsonmerger.JsonMerger
import flavor.FlavorConstants
import kotlinx.coroutines.flow.MutableStateFlow
import messaging.MessageQueue
import translation.Translator
import translations.TranslationsUseCase
import java.util.Locale

class TranslationsManager(
    sharedPrefs: AppPreferences,
    messageQueue: MessageQueue,
    gson: Gson,
    jsonMerger: JsonMerger,
    translationsUseCase: TranslationsUseCase,
    translator: Translator,
    flavorConstants: FlavorConstants,
    migrationUseCase: MigrationTrigger,
    mutableAppLocale: MutableStateFlow<Locale>
)
