/*
 * Base activity that, on create, sets up the base, injects dependencies with a cast registration,
 * watches fragment views and optionally builds a progress dialog. Each fragment view created under
 * this activity's fragment manager, child fragments included, reaches onFragmentViewReady unless
 * the fragment is a SkipProgressFragment. When the presenter is a FilterViewModel, each
 * removalFlow emission launches a forced member chooser, and a returned member id goes back to
 * removeMember. recreate clears view models, cancels web requests and clears the cache first. A
 * result for request code 1 clears the pending-request flag and recreates on RESULT_OK.
 */
package app.activity.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.lifecycle.LifecycleObservableActivity
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import cast.CastDialog
import cast.CastRegistration
import members.MemberSelectionContract
import network.WebRequest
import nl.streamgroup.skylinksk.R
import parental.ParentalPinContract
import icons.ComponentIcon
import mvp.Presenter
import playback.PlaybackLauncher

abstract class BaseTvActivity : LifecycleObservableActivity() {

    protected val isTablet by lazy { resources.getBoolean(R.bool.is_tablet) }
    protected val isPhone by lazy { !isTablet }

    abstract val presenter: Presenter?

    open val showProgressOnCreate = true

    open fun onFragmentViewReady(fm: FragmentManager, f: Fragment, v: View) = Unit

    protected fun isNotLeanback() = !PlaybackLauncher.isLandscapeMode(this)

    lateinit var componentIconProvider: ComponentIcon

    lateinit var sessionHandler: SessionHandler

    lateinit var webRequest: WebRequest

    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            if (f !is SkipProgressFragment) onFragmentViewReady(fm, f, v)
        }
    }

    protected val parentalPinContract = registerForActivityResult(ParentalPinContract()) { result ->
        result.callback(result.pinResult)
    }

    /**
     * The launcher is created during construction, since result launchers must be registered
     * before the activity starts. MembersActivity gets null, so forced selection is never launched
     * from it.
     */
    private val memberSelectionLauncher = if (this !is MembersActivity)
        registerForActivityResult(MemberSelectionContract()) { result ->
            result.memberId?.let { id ->
                typedPresenter?.removeMember(id)
            }
        }
    else
        null

    private fun observeForcedMemberSelection() {
        val flow = typedPresenter?.removalFlow ?: return
        // launchWhenResumed suspends the collecting coroutine whenever the activity is below
        // resumed, so the chooser is not launched from the background.
        lifecycleScope.launchWhenResumed {
            flow.collect { memberSelectionLauncher?.launch("ACTION_CHOOSE_MEMBER_FORCED") }
        }
    }

    private val typedPresenter get() = presenter as? FilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBase()
        ExApplication.appComponent().plus(CastRegistration(this)).inject(this)
        // Passing true also reports fragments nested inside other fragments. onDestroy unregisters
        // this same callback object.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, true)
        if (showProgressOnCreate) createProgressDialog()
        observeForcedMemberSelection()
    }

    override fun onDestroy() {
        dismissProgressDialog()
        castDialog.release()
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallback)
        super.onDestroy()
    }

    lateinit var castDialog: CastDialog

    fun attachCastDialog() {
        castDialog.attach(findViewById(android.R.id.content))
        updateCastView()
    }

    protected fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun hideProgressDialog() = dismissProgressDialog()

    public override fun recreate() {
        // The store is cleared before super.recreate(), so the new instance builds fresh view
        // models instead of receiving the old ones.
        viewModelStore.clear()
        webRequest.cancelRequests()
        getCacheCleaner().clear()
        super.recreate()
    }

    protected var progressDialog: AlertDialog? = null

    protected fun createProgressDialog() {
        // If building fails, the exception is only printed and progressDialog keeps its previous
        // value, null on first creation, so dismissProgressDialog stays a no-op.
        try {
            progressDialog = PlaybackLauncher.buildProgressDialog(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            ExApplication.setRequestPending(false)
            if (resultCode == Activity.RESULT_OK) {
                recreate()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
