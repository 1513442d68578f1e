package tv.norvator.norvator_components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** An icon drawn as one glyph of the icon font, given by its hex code point (e.g. "e9e5"). */
class FontImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun setIcon(icon: String) {
        text = String(Character.toChars(icon.toInt(16)))
    }
}
