/*
 * A toolbar that gets its icon and translator fields from the app component when it is
 * constructed. It can show a back arrow that calls a given callback.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.norvator.tv.norvator.ExApplication
import icons.ComponentIcon
import javax.inject.Inject
import nl.streamgroup.skylinksk.R
import translation.Translator

/** The screens' top toolbar: a title and an optional back button. */
class TopComponentToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Toolbar(context, attrs) {

    @Inject
    lateinit var icon: ComponentIcon

    @Inject
    lateinit var translator: Translator

    /**
     * Injection runs in init, so both lateinit fields are set once construction ends. Reading
     * either one before injection would throw.
     */
    init {
        ExApplication.appComponent().injectTopComponentToolbar(this)
    }

    fun setupBackButton(onClick: () -> Unit) {
        setNavigationIcon(R.drawable.abc_ic_ab_back_material)
        setNavigationOnClickListener { onClick() }
    }

    /**
     * Adapts a listener that takes a View: the toolbar itself is passed as that View on each
     * click.
     */
    fun setBackClickListener(onClick: (View) -> Unit) = setupBackButton { onClick(this) }
}
