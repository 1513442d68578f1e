/*
 * Declares three tracking classes, each empty, with no members or supertype.
 */
package tracking

class EmarsysEvent
class EventTracker
class TrackingConfig
