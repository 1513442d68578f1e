package actions

import android.app.Activity

/**
 * What SmsLoginPresenter asks of the screen it drives: progress, the error dialog and the
 * finish after a login.
 */
abstract class ActivityActions(private val activity: Activity) {

    abstract fun showError()

    abstract fun showProgress(show: Boolean)

    open fun onLoggedIn() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
