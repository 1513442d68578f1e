package app.util

import android.widget.TextView
import androidx.core.view.isVisible

/** Shows the text, or hides the view (GONE) when there is none. */
fun TextView.setTextIfNotNull(value: String?) {
    if (value != null) text = value
    isVisible = value != null
}
