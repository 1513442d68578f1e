package members

import android.app.Activity
import android.content.Intent

/** Hands the members screen's choice back to the screen that started it. */
object ConfigurationHolder {

    const val EXTRA_MEMBER_ID = "member_id"

    @JvmStatic
    fun setMemberResult(activity: Activity, id: String) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MEMBER_ID, id))
    }
}
