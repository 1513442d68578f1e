package controllers

import api.TvApi
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/** The account's markers on assets, kept by the backend. */
class MsqMarkersController(private val api: TvApi) {

    suspend fun removeMarkers(assets: List<ShortAsset>) = api.removeMarkers(assets.map { it.id })
}
