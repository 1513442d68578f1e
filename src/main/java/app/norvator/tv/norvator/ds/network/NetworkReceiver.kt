/*
 * Sorts the active network into none, Wi-Fi, Ethernet or mobile through the deprecated NetworkInfo
 * API. isConnected and getConnectionType both go through the static getConnectionInfo, which
 * callers can also use without an instance.
 */
package app.norvator.tv.norvator.ds.network

import android.net.ConnectivityManager
import app.norvator.tv.norvator.model.common.ConnectionType

/** The device's network state. */
class NetworkReceiver(private val connectivityManager: ConnectivityManager) {

    fun getConnectionType(): ConnectionType = getConnectionInfo(connectivityManager).type

    fun isConnected(): Boolean = getConnectionType() != ConnectionType.NONE

    data class ConnectionInfo(val type: ConnectionType)

    companion object {
        @Suppress("DEPRECATION")
        @JvmStatic
        fun getConnectionInfo(connectivityManager: ConnectivityManager): ConnectionInfo {
            // A network that exists but is not connected is dropped here and so counts as NONE.
            val info = connectivityManager.activeNetworkInfo?.takeIf { it.isConnected }
            return ConnectionInfo(
                when (info?.type) {
                    null -> ConnectionType.NONE
                    ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
                    ConnectivityManager.TYPE_ETHERNET -> ConnectionType.ETHERNET
                    else -> ConnectionType.MOBILE
                }
            )
        }
    }
}
