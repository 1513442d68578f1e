/*
 * Probes three DRM schemes in a fixed order and reports the security level and system id of each
 * scheme the device supports. HDCP levels are read from the first supported scheme only. Every
 * property read opens a MediaDrm session, reads one string and releases the session. A thrown
 * error or an empty string comes back as null.
 */
package app.drm

import android.media.MediaDrm
import com.google.android.exoplayer2.C
import java.util.UUID

data class DrmSystemInfo(val system: String, val level: String?, val systemId: String?)

/** Reads the device's DRM systems through Android's MediaDrm; empty where the device has none. */
object DrmInfoProvider {
    /**
     * linkedMapOf keeps insertion order, so Widevine is both listed and tried first for HDCP.
     */
    private val schemes = linkedMapOf(
        "Widevine" to C.WIDEVINE_UUID,
        "PlayReady" to C.PLAYREADY_UUID,
        "ClearKey" to C.CLEARKEY_UUID
    )

    fun getDrmSystems(): List<DrmSystemInfo> = schemes.filterValues { isSupported(it) }.map { (name, uuid) ->
        DrmSystemInfo(name, property(uuid, "securityLevel"), property(uuid, "systemId"))
    }

    fun getHdcpLevel(): String? = firstScheme()?.let { property(it, "hdcpLevel") }

    fun getMaxHdcpLevel(): String? = firstScheme()?.let { property(it, "maxHdcpLevel") }

    private fun firstScheme(): UUID? = schemes.values.firstOrNull { isSupported(it) }

    private fun isSupported(uuid: UUID): Boolean =
        runCatching { MediaDrm.isCryptoSchemeSupported(uuid) }.getOrDefault(false)

    @Suppress("DEPRECATION")
    private fun property(uuid: UUID, name: String): String? = runCatching {
        val drm = MediaDrm(uuid)
        try {
            drm.getPropertyString(name)
        } finally {
            drm.release()
        }
    }.getOrNull()?.ifEmpty { null }
}
