package app.norvator.tv.norvator.tvapi

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.activity.base.BaseTvActivity
import app.activity.base.NavBarViewModel
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.migration_process.RebrandingActivity
import app.norvator.tv.norvator.model.tvapi.ViewState
import app.shared.ViewModelFactoryProvider
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/** The main screen: its presenter is the NavBarViewModel the component builds. */
class TVApiMainActivity : BaseTvActivity() {

    override val presenter: NavBarViewModel by viewModels { ViewModelFactoryProvider.factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachCastDialog()
        presenter.navBarState.observe(this) { state ->
            if (state !is ViewState.Loading) hideProgressDialog()
        }
        if (presenter.isRootCheckEnabled) presenter.showRootWarning(this)
        // The flow holds null until the provision's trigger emits a phase (possibly before this screen started).
        lifecycleScope.launchWhenStarted {
            ExApplication.appComponent().rebrandingEventFlow.filterNotNull().collect { phase ->
                RebrandingActivity.start(this@TVApiMainActivity, phase)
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

    fun reloadContent() = recreate()
}
