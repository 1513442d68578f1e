package cast

import android.app.Activity
import android.view.View

/** The cast picker of an activity, attached to its content view while the activity lives. */
class CastDialog(val activity: Activity) {

    var root: View? = null
        private set

    fun attach(view: View) {
        root = view
    }

    fun release() {
        root = null
    }
}
