/*
 * Builds a single-choice dialog for the endpoint or the session environment, listing the flavor's
 * values and adding a text field for a custom one. The checked row comes from the stored value.
 * Saving writes the chosen value together with a flag that records whether it was typed in.
 */
package app.core.injection

import android.app.AlertDialog
import android.widget.EditText
import app.norvator.tv.norvator.ExApplication
import core.BaseActivity

class EnvDialogFactory {

    enum class EnvType(val title: String) { ENDPOINT("Endpoint"), ENV("Environment") }

    /** Chooses one of the flavor's values, or a custom one typed in the field, and stores it. */
    fun create(activity: BaseActivity, type: EnvType): AlertDialog {
        val component = ExApplication.appComponent()
        val sharedPrefs = component.appPreferences
        val isEndpoint = type == EnvType.ENDPOINT
        val values = if (isEndpoint) component.flavorConstants.endpoints() else component.flavorConstants.environments()
        val stored = if (isEndpoint) sharedPrefs.getEndpoint() else sharedPrefs.getSessionEnvironment()
        // This is the stored value's index in the list, or -1 when nothing is stored or the value
        // is not listed; -1 leaves no row checked.
        var checked = stored?.let { values.indexOf(it) } ?: -1
        val custom = EditText(activity)
        custom.hint = "Custom value"
        // A stored value missing from the list, e.g. index -1, is shown in the custom field
        // instead.
        if (stored != null && checked < 0) custom.setText(stored)
        return AlertDialog.Builder(activity)
            .setTitle(type.title)
            .setSingleChoiceItems(values.toTypedArray(), checked) { _, which ->
                checked = which
                // Picking a row clears the field, because non-empty custom text takes priority on
                // save.
                custom.setText("")
            }
            .setView(custom)
            .setPositiveButton("Save") { _, _ ->
                val customValue = custom.text.toString().trim()
                val isCustom = customValue.isNotEmpty()
                // With an empty field and no row picked, checked stays -1 and getOrNull gives
                // null, so nothing is saved.
                val value = if (isCustom) customValue else values.getOrNull(checked) ?: return@setPositiveButton
                if (isEndpoint) {
                    sharedPrefs.setEndpoint(value)
                    // The flag is false whenever a listed row was saved.
                    sharedPrefs.setCustomEndpointEnabled(isCustom)
                } else {
                    sharedPrefs.setSessionEnvironment(value)
                    sharedPrefs.setCustomEnvEnabled(isCustom)
                }
            }
            .setNegativeButton("Cancel", null)
            .create()
    }
}
