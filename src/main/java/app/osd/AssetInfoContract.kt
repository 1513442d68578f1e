/*
 * Activity result contract that launches the caller's intent unchanged and reads a
 * CurrentAssetInfo from the result.
 */
package app.osd

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo

class AssetInfoContract : ActivityResultContract<Intent, CurrentAssetInfo?>() {
    override fun createIntent(context: Context, input: Intent) = input

    override fun parseResult(resultCode: Int, intent: Intent?): CurrentAssetInfo? {
        // The result code is ignored. The method returns null when there is no intent, no
        // assetInfo extra, or an extra of another type.
        return intent?.getSerializableExtra("assetInfo") as? CurrentAssetInfo
    }

    companion object
}
