/*
 * On first creation it refreshes the translations, logs any failure and carries on, then calls
 * start. start retries the session login on the IO dispatcher when a login is stored, then checks
 * again. If still logged in, it opens TVApiMainActivity and finishes; otherwise it launches the
 * SMS login, whose OK result runs start again and whose other results close the splash. While
 * started, it collects back-off events and shows a non-cancelable dialog for each, replacing the
 * previous one; a null event only dismisses it.
 */
package app.norvator.tv.norvator.login.splash

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.activity.base.BackOffState
import app.activity.base.SessionHandler
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.prefs.AppPreferences
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import translations.NewTranslationsUseCase

/**
 * The launcher: loads the translations, logs the session in, then opens the main screen, or
 * without a login the SMS login first. While the login backs off, its message and seconds show.
 */
class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var sharedPrefs: AppPreferences

    @Inject
    lateinit var newTranslationsUseCase: NewTranslationsUseCase

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var backOffState: BackOffState

    private var backoffDialog: AlertDialog? = null

    /**
     * Registered as a field initialiser because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val login = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) lifecycleScope.launch { start() } else finish()
    }

    /** With a login, logs its session in off the main thread; opens the main screen if the login stays, else the SMS login. */
    private suspend fun start() {
        // isLoggedIn is read again on the next line, so a login that is gone after the retry leads
        // to the SMS login.
        if (sharedPrefs.isLoggedIn()) withContext(Dispatchers.IO) { sessionHandler.loginWithRetry() }
        if (sharedPrefs.isLoggedIn()) {
            startActivity(Intent(this, TVApiMainActivity::class.java))
            finish()
        } else {
            login.launch(Intent(this, SmsLoginMsisdnActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().injectSplashActivity(this)
        // launchWhenStarted suspends the collection while the activity is stopped, so no dialog is
        // built then.
        lifecycleScope.launchWhenStarted {
            backOffState.backOffEvent.collect { backoff ->
                backoffDialog?.dismiss()
                val translator = ExApplication.appComponent().translator
                backoffDialog = backoff?.let {
                    // Example: a 30-second back-off shows the translated message, a newline, then
                    // the translated seconds text filled with 30, with "30 s" from the trailing
                    // lambda as the alternative text.
                    val seconds = it.offsetInSeconds.toString()
                    AlertDialog.Builder(this@SplashActivity).setCancelable(false)
                        .setMessage(translator.translate(it.message) + "\n" + translator.translate("sg.ui.backoff.seconds", seconds) { "$seconds s" })
                        .show()
                }
            }
        }
        // Skipped on recreation, so a rotation neither refreshes the translations nor starts a
        // second login. A pending SMS login result still arrives through login.
        if (savedInstanceState == null) lifecycleScope.launch {
            runCatching { newTranslationsUseCase.refresh(sharedPrefs.languageCode) }
                .onFailure { Log.e("SplashActivity", "translations: ${it.message}") }
            start()
        }
    }
}
