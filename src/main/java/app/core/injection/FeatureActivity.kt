/*
 * Shows the environments config as the text of a one-button dialog styled through DialogStyler;
 * launchWhenResumed holds the coroutine until the lifecycle reaches resumed.
 */
package app.core.injection

import android.app.AlertDialog
import androidx.lifecycle.LifecycleCoroutineScope
import app.dialogs.DialogStyler
import app.norvator.tv.norvator.ExApplication
import core.BaseActivity

/** Shows the stored environments config once the activity is resumed. */
class FeatureActivity(activity: BaseActivity, scope: LifecycleCoroutineScope) {
    init {
        // The config is read at construction, so a change made before the dialog appears is not
        // shown.
        val config = ExApplication.appComponent().appPreferences.getEnvironmentsConfig()
        scope.launchWhenResumed {
            val dialog = AlertDialog.Builder(activity)
                .setTitle("Environments")
                .setMessage("$config")
                .setPositiveButton("OK", null)
                .create()
            DialogStyler.attach(activity, dialog)
            dialog.show()
        }
    }
}
