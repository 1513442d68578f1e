package app.norvator.tv.norvator.model.tvapi

import java.util.Calendar

/** A span of time in ms, [start, end). */
data class TimeRange(val start: Long, val end: Long) {

    companion object {
        /** The TV guide's day that holds date: local midnight to the next midnight. */
        @JvmStatic
        fun tvGuideRange(date: Long): TimeRange {
            val calendar = Calendar.getInstance().apply {
                timeInMillis = date
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val start = calendar.timeInMillis
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            return TimeRange(start, calendar.timeInMillis)
        }
    }
}
