package app.norvator.tv.norvator.login.splash

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.prefs.AppPreferences
import javax.inject.Inject
import kotlinx.coroutines.launch
import translations.NewTranslationsUseCase

/**
 * The launcher: loads the translations, then opens the main screen, or without a login the SMS
 * login first, and the main screen once it returns OK.
 */
class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var sharedPrefs: AppPreferences

    @Inject
    lateinit var newTranslationsUseCase: NewTranslationsUseCase

    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) openMain()
        finish()
    }

    private fun openMain() = startActivity(Intent(this, TVApiMainActivity::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().injectSplashActivity(this)
        if (savedInstanceState == null) lifecycleScope.launch {
            runCatching { newTranslationsUseCase.refresh(sharedPrefs.languageCode) }
                .onFailure { Log.e("SplashActivity", "translations: ${it.message}") }
            if (sharedPrefs.isLoggedIn()) {
                openMain()
                finish()
            } else {
                login.launch(Intent(this@SplashActivity, SmsLoginMsisdnActivity::class.java))
            }
        }
    }
}
