package app.shared

import analytics.AnalyticsTracker
import analytics.NoOpAnalyticsTracker

/** The app's one analytics tracker. */
object AnalyticsHolder {
    @JvmStatic
    var tracker: AnalyticsTracker = NoOpAnalyticsTracker()
}
