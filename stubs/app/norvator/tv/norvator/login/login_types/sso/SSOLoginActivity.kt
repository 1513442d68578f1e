// Stands in for the SSO provider's sign-in screen, which can't be reached here.
package app.norvator.tv.norvator.login.login_types.sso

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication

/** Shows its title and returns to the caller without a login (RESULT_CANCELED). */
class SSOLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().injectSSOLoginActivity(this)
        setContentView(TextView(this).apply {
            text = ExApplication.appComponent().translator.translate("sg.ui.freereg.login.bottom")
        })
    }
}
