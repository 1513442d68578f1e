package parental

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Asks for the parental PIN on the screen the request's intent opens; the result hands the
 * request's callback whether the PIN was accepted (RESULT_OK).
 */
class ParentalPinContract : ActivityResultContract<ParentalPinContract.Request, ParentalPinContract.Result>() {

    class Request(val intent: Intent, val callback: (Boolean) -> Unit)

    class Result(val callback: (Boolean) -> Unit, val pinResult: Boolean)

    private var callback: (Boolean) -> Unit = {}

    override fun createIntent(context: Context, input: Request): Intent {
        callback = input.callback
        return input.intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = Result(callback, resultCode == Activity.RESULT_OK)
}
