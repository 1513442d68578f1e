/*
 * Describes an event by name; category and label default to it, params to null, tracking on.
 */
package analytics

interface TrackableEvent {
    val eventName: String
    val eventCategory: String get() = eventName
    val eventParams: Map<String, String>? get() = null
    val eventLabel: String get() = eventName
    val isTracked: Boolean get() = true
}
