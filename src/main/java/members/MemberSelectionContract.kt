package members

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.tvapi.members.MembersActivity

/** Opens the members picker with the given action; the result is the chosen member's id, null when none was chosen. */
class MemberSelectionContract : ActivityResultContract<String, MemberSelectionContract.Selection>() {

    data class Selection(val memberId: String?)

    override fun createIntent(context: Context, input: String): Intent =
        Intent(context, MembersActivity::class.java).setAction(input)

    override fun parseResult(resultCode: Int, intent: Intent?) =
        Selection(intent?.getStringExtra(ConfigurationHolder.EXTRA_MEMBER_ID)?.takeIf { resultCode == Activity.RESULT_OK })
}
