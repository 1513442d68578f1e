package app.shared

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

/** The one view-model factory; the component knows how to build each view model. */
object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    val factory: ViewModelProvider.Factory get() = ExApplication.appComponent().viewModelFactory

    override fun invoke() = factory
}
