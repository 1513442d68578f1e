package app.norvator.tv.norvator.model.player.requests

import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.player.PlayerInfo

/** What the backend is told of the player when it is asked for media parameters. */
data class MediaParametersRequest(val playerInfo: PlayerInfo, val networkType: ConnectionType)
