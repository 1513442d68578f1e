package transactions

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.ds.models.favourite.FavouriteUpdate
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.getNow

/** The backend calls on assets and the user's lists, as Results. */
class TransactionManager(private val api: TvApi) {

    suspend fun getAsset(id: String): Result<ShortAsset> = ResultFactory.runSafely { api.getAsset(id) }

    /** The asset; a channel comes with the programme airing on it now. */
    suspend fun fetchAsset(id: String): Result<ShortAsset> = ResultFactory.runSafely {
        api.getAsset(id).also { asset ->
            if (asset is ShortChannel) asset.now = getNow().let { api.getPrograms(asset.id, it, it + 1).firstOrNull()?.asset }
        }
    }

    suspend fun removeBookmarks(ids: List<String>): Result<Unit> = ResultFactory.runSafely { api.removeBookmarks(ids) }

    /** Removes the update's account markers from the favourites. */
    suspend fun updateFavourites(update: FavouriteUpdate): Result<Unit> =
            ResultFactory.runSafely { api.removeFavourites(update.accountMarkers) }

    suspend fun removeReminders(ids: List<String>): Result<Unit> = ResultFactory.runSafely { api.removeReminders(ids) }
}
