/*
 * Assembles a MediaParametersRequest that describes this player: its name, version and
 * capabilities from PlayerConfig, SmartLib capabilities from the injected manager, and the current
 * connection type. Nothing is cached, so each call gathers the values again and the request
 * reflects the network state at that moment.
 */
package app.shared

import android.net.ConnectivityManager
import app.norvator.tv.norvator.ds.network.NetworkReceiver
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.model.player.PlayerCapabilities
import app.norvator.tv.norvator.model.player.PlayerInfo
import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest
import player.PlayerConfig
import smartlib.SmartLibManager

class PlayerMediaParametersFactory(private val connectivityManager: ConnectivityManager,
                                   private val smartLibManager: SmartLibManager) : MediaParametersFactory {

    override fun getMediaParametersRequest() = MediaParametersRequest(
            PlayerInfo(
                    PlayerConfig.playerName(),
                    PlayerConfig.playerVersion(),
                    PlayerCapabilities(
                            PlayerConfig.muxCapabilities(),
                            PlayerConfig.pvrCapabilities(),
                            smartLibManager.smartLibCapabilities(),
                            true,
                            PlayerConfig.trickPlayCapabilities(),
                            PlayerConfig.catchupCapabilities(),
                            PlayerConfig.startOverCapabilities()
                    )
            ),
            NetworkReceiver.getConnectionInfo(connectivityManager).type
    )
}
