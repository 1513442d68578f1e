package npvr

import api.TvApi
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** Network recordings kept by the backend. */
class NpvrManager(private val api: TvApi) {

    suspend fun deleteRecording(asset: ShortAsset) = api.deleteRecording(asset.id)
}
