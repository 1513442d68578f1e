/*
 * Supplies the ComponentProvider contract by reading the repository and data provider from
 * ExApplication's accessors on each call.
 */
package app.shared

import app.norvator.tv.norvator.ExApplication
import core.ComponentProvider

class ApplicationComponentsProvider : ComponentProvider {

    override fun getRepository() = ExApplication.appComponent().contentRepository

    override fun getDataProvider() = ExApplication.dataProvider()
}
