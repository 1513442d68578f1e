/*
 * Builds an edit dialog for one of two stored identifiers, prefilled with the current value;
 * saving trims the text and writes it back to the preferences.
 */
package app.core.injection

import android.app.AlertDialog
import android.widget.EditText
import app.norvator.tv.norvator.ExApplication
import core.BaseActivity

class IdDialogFactory {

    enum class IdType(val title: String) { IDX("IDX"), CHROMECAST_ID("Chromecast ID") }

    /** Shows the stored id in an editable field; saving stores it, a blank value clears it. */
    fun create(activity: BaseActivity, type: IdType): AlertDialog {
        val sharedPrefs = ExApplication.appComponent().appPreferences
        val input = EditText(activity)
        // A null stored id leaves the field empty.
        input.setText(if (type == IdType.IDX) sharedPrefs.getIdxId() else sharedPrefs.getChromecastId())
        return AlertDialog.Builder(activity)
            .setTitle(type.title)
            .setView(input)
            .setPositiveButton("Save") { _, _ ->
                val value = input.text.toString().trim().ifEmpty { null }
                // For example, an entry of only spaces trims to empty and is stored as null.
                if (type == IdType.IDX) sharedPrefs.setIdxId(value) else sharedPrefs.setChromecastId(value)
            }
            .setNegativeButton("Cancel", null)
            .create()
    }
}
