package mvp

import androidx.lifecycle.ViewModel

/** A screen's presenter: a view model that outlives configuration changes. */
abstract class Presenter : ViewModel()
