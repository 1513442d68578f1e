package cache

import android.content.Context
import app.norvator.tv.norvator.model.cache.CacheType
import java.io.File

/** Clears the app's cache directory, or one cache's folder in it. */
class CacheCleaner(private val context: Context) {

    fun clearAll() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun clearCache(type: CacheType) {
        File(context.cacheDir, type.name).deleteRecursively()
    }

    fun clear() = clearAll()
}
