package translations

import api.TvApi
import translation.Translator

/** Fetches the translations of a language from the backend and hands them to the translator. */
class NewTranslationsUseCase(private val api: TvApi, private val translator: Translator) {
    suspend fun refresh(languageCode: String?) {
        translator.setTranslations(api.getTranslations(languageCode.orEmpty()))
    }
}

class NewTranslationsEvent

class TranslationsUseCase
