package app.di

import services.AppServices

// Holds the single shared AppServices instance.
object ComponentHolder {
    /**
     * Created once, when the object is first used, and then shared.
     */
    private val instance = AppServices()

    /**
     * Every call returns the same AppServices instance; no new one is ever built here.
     */
    fun getInstance(): AppServices = instance
}
