/*
 * Shows a page with a toolbar and a translated description that includes the app name. onCreate
 * injects the translator, inflates the layout, makes the toolbar the action bar with an up button
 * and a translated title, and then fills in the description. eventName names the page for
 * analytics.
 */
package app.norvator.tv.norvator.login.qr

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import analytics.TrackableEvent
import app.norvator.tv.norvator.ExApplication
import core.BaseActivity
import javax.inject.Inject
import nl.streamgroup.skylinksk.R
import translation.Translator

class ScannerInformationActivity : BaseActivity(), TrackableEvent {

    @Inject
    lateinit var translator: Translator

    private fun setupToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            title = translator.translate("sg.ui.action.login.qr")
        }
    }

    override val eventName: String
        get() = "scanner_information_page"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the translator is set before anything later in
        // onCreate reads it.
        ExApplication.appComponent().injectScannerInformationActivity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner_information_layout)

        findViewById<Toolbar>(R.id.toolbar)?.let(::setupToolbar)

        findViewById<TextView>(R.id.description).setText(translator.translate("sg.ui.tip.smart_tv", getString(R.string.app_name)))
    }
}
