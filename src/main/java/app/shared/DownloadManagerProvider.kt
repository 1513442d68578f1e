/*
 * Holds one process-wide DownloadInfoManager that keeps download details in memory, keyed by
 * download id. Saving again under an existing id replaces the earlier entry.
 */
package app.shared

import java.util.concurrent.ConcurrentHashMap

object DownloadManagerProvider {
    private val manager = DownloadInfoManager()

    fun provide(): DownloadInfoManager = manager
}

/** Keeps each download's id, title and stream keys (JSON). */
class DownloadInfoManager {
    private val infos = ConcurrentHashMap<String, DownloadInfo>()

    fun saveDownloadInfo(id: String, title: String?, streamKeys: String? = null) {
        infos[id] = DownloadInfo(id, title, streamKeys)
    }

    fun getDownloadInfo(id: String): DownloadInfo? = infos[id]

    data class DownloadInfo(val id: String, val title: String?, val streamKeys: String?)
}
