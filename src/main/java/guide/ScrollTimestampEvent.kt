package guide

/** What the TV guide rows tell each other about the time under the timeline. */
sealed class ScrollTimestampEvent(val timestamp: Long) {
    /** Positions a row when its programmes arrive. */
    class Initial(timestamp: Long) : ScrollTimestampEvent(timestamp)

    /** The row of channelNumber was scrolled by touch to timestamp. */
    class Scrolled(timestamp: Long, val channelNumber: Int) : ScrollTimestampEvent(timestamp)

    /** Whether the scrolled row shows its first or last programme under the timeline. */
    class Bounds(timestamp: Long, val isFirst: Boolean, val isLast: Boolean) : ScrollTimestampEvent(timestamp)
}
