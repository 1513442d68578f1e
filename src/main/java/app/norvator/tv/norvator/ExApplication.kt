/*
 * At process start, builds the dependency component, runs the app initializer and then asks the
 * token manager to refresh the push token. The companion exposes the component statically. Calling
 * appComponent before onCreate has set it throws UninitializedPropertyAccessException.
 */
package app.norvator.tv.norvator

import android.app.Application
import app.di.AppComponent
import app.di.AppComponentImpl
import app.di.AppInitializer
import provider.DataProvider

class ExApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        component = AppComponentImpl(this)
        AppInitializer.initialize(this)
        component.tokenManager.refreshToken()
    }

    companion object {
        private lateinit var component: AppComponent
        private var requestPending = false

        @JvmStatic
        fun appComponent(): AppComponent = component

        @JvmStatic
        fun dataProvider(): DataProvider = component.dataProvider

        @JvmStatic
        fun setRequestPending(pending: Boolean) {
            requestPending = pending
        }
    }
}
