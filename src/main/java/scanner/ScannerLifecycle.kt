package scanner

import android.app.Activity
import android.view.View

/** A scanner driven by its host activity's lifecycle. */
interface ScannerLifecycle {
    fun createView(activity: Activity): View?
    fun onResume()
    fun onPause()
    fun onStart()
    fun onStop()
    fun onDestroy()
}
