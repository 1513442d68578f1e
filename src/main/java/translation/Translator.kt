package translation

import app.prefs.AppPreferences

/**
 * Looks texts up by key in the translations the backend sent. An unknown key gives the fallback
 * (the key itself by default); with "translation ids" on, every key shows as itself.
 */
class Translator(private val sharedPrefs: AppPreferences) {

    private var translations: Map<String, String> = emptyMap()

    fun setTranslations(values: Map<String, String>) {
        translations = values
    }

    fun translate(key: String?, vararg args: String, fallback: () -> String = { key.orEmpty() }): String {
        if (key != null && sharedPrefs.getShowWeblateKeywords()) return key
        val text = key?.let { translations[it] } ?: return fallback()
        return if (args.isEmpty()) text else runCatching { text.format(*args) }.getOrDefault(text)
    }

    fun loadTranslation(key: String): String = translate(key)

    /** The error label's text with its params, and the error code when one is given. */
    fun translateError(label: String, errorCode: String?, labelParams: List<String>?): String {
        val text = translate(label, *labelParams.orEmpty().toTypedArray())
        return if (errorCode == null) text else "$text ($errorCode)"
    }

    /** An image URL may be given as a translation key; a plain URL stays as it is. */
    fun resolveImageUrl(url: String): String = translations[url] ?: url
}
