/*
 * Mirrors the default network's availability into the connected StateFlow, which stays false until
 * start registers the callback and the system reports a network.
 */
package network

import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Follows the device's default network once started. */
class NetworkListener(private val connectivityManager: ConnectivityManager) {

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected
    private var started = false

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            _connected.value = true
        }

        override fun onLost(network: Network) {
            _connected.value = false
        }
    }

    /** A second call does nothing. */
    fun start() {
        // The flag keeps the same callback from being registered twice, which ConnectivityManager
        // rejects with an exception.
        if (started) return
        started = true
        connectivityManager.registerDefaultNetworkCallback(callback)
    }
}
