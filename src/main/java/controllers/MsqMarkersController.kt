package controllers

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The account's markers on assets, kept by the backend; a refused call comes back as an error result. */
class MsqMarkersController(private val api: TvApi) {

    suspend fun removeMarkers(assets: List<ShortAsset>) = ResultFactory.runSafely { api.removeMarkers(assets.map { it.id }) }
}
