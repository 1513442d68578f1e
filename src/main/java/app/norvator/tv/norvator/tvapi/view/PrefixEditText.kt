/*
 * An edit text that keeps a prefix out of the editable text. setPrefix widens the left padding by
 * the prefix's measured width, and onDraw paints the prefix into that space.
 */
package app.norvator.tv.norvator.tvapi.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/** An input that draws a fixed prefix (such as the country code) before the typed text. */
class PrefixEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputEditText(context, attrs) {

    private var prefix = ""
    private var prefixWidth = 0

    fun setPrefix(prefix: String) {
        // The old prefix width is subtracted first so repeated calls don't pile up padding. With
        // base 16 and a 40px prefix the padding becomes 56; setting a 30px prefix then gives 46,
        // not 86.
        val basePaddingLeft = paddingLeft - prefixWidth
        this.prefix = prefix
        prefixWidth = paint.measureText(prefix).toInt()
        setPadding(basePaddingLeft + prefixWidth, paddingTop, paddingRight, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (prefix.isNotEmpty()) {
            // Adding scrollX keeps the prefix fixed at the left while the text scrolls, and
            // baseline lines it up with the typed text.
            canvas.drawText(prefix, (paddingLeft - prefixWidth + scrollX).toFloat(), baseline.toFloat(), paint)
        }
    }
}
