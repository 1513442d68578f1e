package app.core.injection

import android.app.AlertDialog
import android.widget.EditText
import app.prefs.AppPreferences
import app.shared.DialogHelper
import core.BaseActivity
import translation.Translator

object ShowDialogHelper {

    /** Asks for a translation key and shows its text, in the stored language, as a message dialog. */
    fun create(activity: BaseActivity, sharedPrefs: AppPreferences, translator: Translator): AlertDialog? {
        if (activity.isFinishing) return null
        val key = EditText(activity)
        key.hint = "Translation key"
        return AlertDialog.Builder(activity)
            .setTitle("Show dialog (${sharedPrefs.languageCode})")
            .setView(key)
            .setPositiveButton("Show") { _, _ -> DialogHelper.showMessage(activity, translator.translate(key.text.toString().trim())) }
            .setNegativeButton("Cancel", null)
            .create()
    }
}
