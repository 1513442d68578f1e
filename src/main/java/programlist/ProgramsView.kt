package programlist

import app.norvator.tv.norvator.model.channel.BouquetChannelModel

/** What ProgramsPresenter drives: a channel's programme list. */
interface ProgramsView {
    /** programs holds the programmes to show; initialTimestamp <= 0 keeps the list where it is. */
    fun onProgramsLoaded(programs: BouquetChannelModel, initialTimestamp: Long)
    fun showNoPrograms()
    fun hideNoPrograms()
    fun showLoading()
    fun hideLoading()
}
