package cast

import app.activity.base.BaseTvActivity

/** The per-activity part of the component: what an activity needs for casting. */
class CastRegistration(val activity: BaseTvActivity) {
    fun castDialog() = CastDialog(activity)
}

