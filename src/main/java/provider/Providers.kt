package provider

import analytics.AnalyticsTracker
import app.di.AppComponent
import app.shared.AnalyticsHolder

/** Hands the app's data-side dependencies to the screens that are given it. */
class DataProvider {
    fun analyticsTracker(): AnalyticsTracker = AnalyticsHolder.tracker
}

fun interface ComponentProvider {
    fun component(): AppComponent
}
