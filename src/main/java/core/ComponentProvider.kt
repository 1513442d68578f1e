/*
 * An implementer hands out a ContentRepository and a DataProvider on request.
 */
package core

import content.ContentRepository
import provider.DataProvider

interface ComponentProvider {
    fun getRepository(): ContentRepository
    fun getDataProvider(): DataProvider
}
