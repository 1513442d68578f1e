/*
 * Fetches a channel's programmes for a time range and shows them. Each successful fetch is written
 * into the channel's own programmes map, and the view reads from that cache. loadPrograms shows
 * the loading indicator around its fetch, while refreshPrograms fetches without it. Both reach
 * showPrograms even when the fetch fails.
 */
package programlist

import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.TimeRange
import kotlinx.coroutines.launch
import scopes.AppScope

/** Shows a channel's programmes of a day, from its cache or loaded from the backend into it. */
class ProgramsPresenter(private val view: ProgramsView, private val repository: ProgramsRepository, private val scope: AppScope) {

    fun showPrograms(channel: BouquetChannelModel, timestamp: Long, timeRange: TimeRange) {
        // A missing or empty list for the range shows the empty state, but the view is still
        // handed the channel either way.
        if (channel.programs[timeRange].isNullOrEmpty()) view.showNoPrograms() else view.hideNoPrograms()
        view.onProgramsLoaded(channel, timestamp)
    }

    fun loadPrograms(channel: BouquetChannelModel, selectedDate: Long, timestamp: Long) {
        val timeRange = TimeRange.tvGuideRange(selectedDate)
        view.showLoading()
        scope.launch {
            val result = repository.getPrograms(channel.channelAsset, timeRange)
            view.hideLoading()
            if (result is SuccessResult) channel.programs[timeRange] = result.data
            showPrograms(channel, timestamp, timeRange)
        }
    }

    /** Reloads the cached programmes; on an error the cached ones stay. */
    fun refreshPrograms(channel: BouquetChannelModel, timestamp: Long, timeRange: TimeRange) {
        scope.launch {
            val result = repository.getPrograms(channel.channelAsset, timeRange)
            if (result is SuccessResult) channel.programs[timeRange] = result.data
            showPrograms(channel, timestamp, timeRange)
        }
    }
}
