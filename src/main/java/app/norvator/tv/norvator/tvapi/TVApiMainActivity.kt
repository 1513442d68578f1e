package app.norvator.tv.norvator.tvapi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.activity.base.BaseTvActivity
import app.activity.base.NavBarState
import app.activity.base.NavBarViewModel
import app.core.injection.DeveloperInformationFragment
import app.mobiledata.MobileDataUsageFragment
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.qr.QRScanningActivity
import app.norvator.tv.norvator.login.qr.ScannerInformationActivity
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.migration_process.RebrandingActivity
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import app.shared.DialogHelper
import app.shared.ViewModelFactoryProvider
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import members.SettingsMembersFragment
import nl.streamgroup.skylinksk.R

/** The main screen: its presenter is the NavBarViewModel the component builds; its nav bar opens each screen. */
class TVApiMainActivity : BaseTvActivity() {

    override val presenter: NavBarViewModel by viewModels { ViewModelFactoryProvider.factory }

    /** The scanner hands its code back here; nothing reads it. */
    private val qrScanner = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tvapi_main_activity_layout)
        attachCastDialog()
        supportFragmentManager.addOnBackStackChangedListener(::showNavBarWithoutPage)
        showNavBarWithoutPage()
        presenter.navBarState.observe(this) { state ->
            if (state !is ViewState.Loading) hideProgressDialog()
            when (state) {
                is ViewState.Populated -> drawNavBar(state.data)
                is ViewState.NorvatorError ->
                    DialogHelper.showErrorDialog(this, presenter.translator.translate(state.norvatorError.label) { state.norvatorError.message })
                is ViewState.ThrowableError ->
                    DialogHelper.showErrorDialog(this, presenter.translator.translate("sg.ui.error.something.wrong"))
                is ViewState.Loading -> Unit
            }
        }
        if (presenter.isRootCheckEnabled) presenter.showRootWarning(this)
        // The flow holds null until the provision's trigger emits a phase (possibly before this screen started).
        lifecycleScope.launchWhenStarted {
            val rebranding = ExApplication.appComponent().rebrandingEventFlow
            rebranding.filterNotNull().collect { phase ->
                RebrandingActivity.start(this@TVApiMainActivity, phase)
                // Consumed, so a recreated screen does not open it again for this phase.
                rebranding.compareAndSet(phase, null)
            }
        }
        // A logout goes back to the launcher, and so to the SMS login, clearing the task.
        lifecycleScope.launch {
            sessionHandler.getLogOutEvent().collect {
                startActivity(Intent(this@TVApiMainActivity, SplashActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    /** The entries' label keys and what each opens; the members entry only while members are enabled. */
    private fun entries(state: NavBarState) = listOfNotNull(
        ("sg.ui.member.manage" to { startActivity(Intent(this, MembersActivity::class.java)) }).takeIf { state.membersEnabled },
        "sg.ui.settings.members" to { openPage(SettingsMembersFragment()) },
        "sg.ui.mobiledata.title" to { openPage(MobileDataUsageFragment()) },
        "sg.ui.settings.developer_details" to { openPage(DeveloperInformationFragment()) },
        "sg.ui.action.login.qr" to { startActivity(Intent(this, ScannerInformationActivity::class.java)) },
        "sg.ui.action.scan.qr" to { qrScanner.launch(Intent(this, QRScanningActivity::class.java)) }
    )

    private fun drawNavBar(state: NavBarState) {
        val navBar = findViewById<LinearLayout>(R.id.nav_bar)
        navBar.removeAllViews()
        entries(state).forEach { (key, open) ->
            navBar.addView((layoutInflater.inflate(android.R.layout.simple_list_item_1, navBar, false) as TextView).apply {
                text = presenter.translator.translate(key)
                setOnClickListener { open() }
            })
        }
    }

    /** A page goes over the nav bar; back, and the page's own back button, pop it. */
    private fun openPage(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, page).addToBackStack(null).commit()
    }

    private fun showNavBarWithoutPage() {
        findViewById<View>(R.id.nav_bar).isVisible = supportFragmentManager.backStackEntryCount == 0
    }

    fun reloadContent() = recreate()
}
