package app.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.core.content.ContextCompat
import nl.streamgroup.skylinksk.R

object DialogStyler {

    /** Gives the dialog's buttons the app's dialog button colour when it is shown. */
    fun attach(activity: Activity, dialog: AlertDialog) {
        dialog.setOnShowListener {
            val color = ContextCompat.getColor(activity, R.color.dialog_button)
            listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                .forEach { dialog.getButton(it)?.setTextColor(color) }
        }
    }
}
