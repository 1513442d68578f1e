/*
 * Offers a static initialize(Application) hook; @JvmStatic lets Java call it directly.
 */
package app.di

import android.app.Application

object AppInitializer {
    @JvmStatic
    fun initialize(application: Application) {
        // Currently a no-op.
    }
}
