package guide

import androidx.lifecycle.ViewModel

/** The TV guide screen's state the rows share: where its timeline is. */
class GuideViewModel : ViewModel() {

    private var timelineY = 0

    /** The timeline's Y in the guide's coordinates. */
    fun getTimelineY(): Int = timelineY

    fun setTimelineY(y: Int) {
        timelineY = y
    }
}
