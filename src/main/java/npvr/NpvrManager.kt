package npvr

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** Network recordings kept by the backend; a refused call comes back as an error result. */
class NpvrManager(private val api: TvApi) {

    suspend fun deleteRecording(asset: ShortAsset) = ResultFactory.runSafely { api.deleteRecording(asset.id) }
}
