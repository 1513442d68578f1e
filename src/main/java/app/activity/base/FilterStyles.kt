/*
 * Styles the text rows of a filter list. One helper fixes a row's height, padding and centring,
 * and two others switch text size and colour between a selected look and an unselected look. Each
 * helper returns its receiver through apply, so the calls can be chained while a row is being
 * built.
 */
package app.activity.base

import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import nl.streamgroup.skylinksk.R

fun TextView.applyLayout(textHeight: Int) = apply {
    layoutParams =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textHeight)
    // The same dimension pads all four sides.
    val space = context.resources.getDimension(R.dimen.space).toInt()
    setPadding(space, space, space, space)
    gravity = Gravity.CENTER
}

fun TextView.applyHighlighted() = apply {
    // Only the highlighted style sets a bold typeface, and applyNormal leaves the typeface
    // unchanged.
    typeface = Typeface.DEFAULT_BOLD
    // COMPLEX_UNIT_PX is used because getDimension already returns pixels, so a unit like sp would
    // scale the size a second time.
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(R.dimen.text_size_filter_highlighted)
    )
    setTextColor(ContextCompat.getColor(context, R.color.titleColor))
}

fun TextView.applyNormal() = apply {
    setTextSize(
        TypedValue.COMPLEX_UNIT_PX,
        context.resources.getDimension(R.dimen.text_size_filter_normal)
    )
    setTextColor(ContextCompat.getColor(context, R.color.secondaryText))
}
