package presenter

import actions.ActivityActions
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginBaseActivity
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.getData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import provider.DataProvider

/**
 * Drives both SMS login steps: asks the backend for a code, checks the typed code, and reports
 * the subscriber's own number. Results go back to the activity; failures show its error dialog.
 */
class SmsLoginPresenter(
    private val dataProvider: DataProvider,
    private val msisdnUseCase: SmsMsisdnUseCase,
    private val authenticationUseCase: SmsAuthenticationUseCase,
    private val activity: SmsLoginBaseActivity,
    private val activityActions: ActivityActions
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /** Asks for the subscriber's own number; "" when the backend knows none or fails. */
    fun subscribe() {
        scope.launch {
            val rawMsisdn = ResultFactory.runSafely { msisdnUseCase.subscriberMsisdn() }.getData()
            activity.onRawMsisdnReceived(rawMsisdn ?: "")
        }
    }

    /** A null msisdn asks the backend to use the subscriber's own number. */
    fun requestSmsCode(msisdn: String?) {
        scope.launch {
            activityActions.showProgress(true)
            val result = ResultFactory.runSafely { msisdnUseCase.requestCode(msisdn) }
            activityActions.showProgress(false)
            if (result is SuccessResult) activity.onEncryptedMsisdnReceived(result.data) else activityActions.showError()
        }
    }

    fun authenticate(encryptedMsisdn: String?, smsCode: String) {
        if (encryptedMsisdn == null) {
            activityActions.showError()
            return
        }
        scope.launch {
            activityActions.showProgress(true)
            val result = ResultFactory.runSafely { authenticationUseCase.execute(encryptedMsisdn, smsCode) }
            activityActions.showProgress(false)
            if (result is SuccessResult) {
                dataProvider.analyticsTracker().trackLoginStateChanged(true)
                activityActions.onLoggedIn()
            } else {
                activityActions.showError()
            }
        }
    }

    fun onDestroy() {
        scope.cancel()
    }
}
