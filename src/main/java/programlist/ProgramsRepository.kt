/*
 * Fetches a channel's programmes over a time range from the backend on the IO dispatcher and
 * returns them as a Result.
 */
package programlist

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.channel.Program
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.TimeRange
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A channel's programmes from the backend. */
class ProgramsRepository(private val api: TvApi) {

    /**
     * Only the channel's id and the range's start and end reach the backend.
     */
    suspend fun getPrograms(channel: ShortChannel, range: TimeRange): Result<List<Program>> = withContext(Dispatchers.IO) {
        ResultFactory.runSafely { api.getPrograms(channel.id, range.start, range.end) }
    }
}
