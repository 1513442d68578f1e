package app.core.injection

import android.app.AlertDialog
import app.prefs.AppPreferences
import core.BaseActivity

object PlaybackController {

    /** The local playback config: each option is stored as soon as it is toggled. */
    fun createDialog(activity: BaseActivity, sharedPrefs: AppPreferences): AlertDialog? {
        if (activity.isFinishing) return null
        return AlertDialog.Builder(activity)
            .setTitle("Local config")
            .setMultiChoiceItems(arrayOf("Simplified live player"), booleanArrayOf(sharedPrefs.getSimplifyLivePlayer())) { _, _, isChecked ->
                sharedPrefs.setSimplifyLivePlayer(isChecked)
            }
            .setPositiveButton("OK", null)
            .create()
    }
}
