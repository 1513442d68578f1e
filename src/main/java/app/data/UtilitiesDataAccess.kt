/*
 * Sends a push token and its source to the backend, with backend failures wrapped in a Result.
 */
package app.data

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.Result

class UtilitiesDataAccess(private val api: TvApi) {

    suspend fun saveToken(token: String, source: String): Result<Unit> =
            ResultFactory.runSafely { api.saveToken(token, source) }
}
