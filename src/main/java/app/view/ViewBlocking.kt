package app.view

import android.view.View
import android.view.ViewGroup

/** Disables (blocked) or enables a view and all its children. */
fun setBlocked(view: View, blocked: Boolean) {
    view.isEnabled = !blocked
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) setBlocked(view.getChildAt(i), blocked)
    }
}
