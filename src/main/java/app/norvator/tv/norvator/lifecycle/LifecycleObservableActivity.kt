package app.norvator.tv.norvator.lifecycle

import core.BaseActivity

/** The activity that hosts the settings pages; the developer pages' dialogs run on it. Every BaseTvActivity, the main screen among them, is one. */
open class LifecycleObservableActivity : BaseActivity()
