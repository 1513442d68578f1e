/*
 * Checks AssetInfoContract. `createIntent` hands back the very Intent it was given, and
 * `parseResult` reads a CurrentAssetInfo from the "assetInfo" extra. With result code 0 the stored
 * info comes back. With a String under that key, or no Intent at all, the result is null.
 */
package app.osd

import android.content.Intent
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AssetInfoContractTest {

    @Test
    fun launchesGivenIntentAndReadsAssetInfoExtra() {
        val contract = AssetInfoContract()
        val input = Intent("show.asset")
        // `assertSame` demands the identical instance, not an equal copy.
        assertSame(input, contract.createIntent(RuntimeEnvironment.getApplication(), input))
        val info = CurrentAssetInfo("asset-1", 42)
        assertEquals(info, contract.parseResult(0, Intent().putExtra("assetInfo", info)))
        assertNull(contract.parseResult(-1, Intent().putExtra("assetInfo", "asset-1")))
        assertNull(contract.parseResult(-1, null))
    }
}
