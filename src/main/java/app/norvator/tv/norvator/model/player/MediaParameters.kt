/*
 * Describes the player for a media parameters request: a MediaParametersFactory builds the
 * request, and PlayerInfo gives the player's name and version with the flags and lists of
 * PlayerCapabilities.
 */
package app.norvator.tv.norvator.model.player

import app.norvator.tv.norvator.model.player.requests.MediaParametersRequest

interface MediaParametersFactory {
    fun getMediaParametersRequest(): MediaParametersRequest
}

data class PlayerInfo(val name: String, val version: String, val capabilities: PlayerCapabilities)

data class PlayerCapabilities(
    val mux: List<String>,
    val pvr: Boolean,
    val smartLib: List<String>,
    val drm: Boolean,
    val trickPlay: Boolean,
    val catchup: Boolean,
    val startOver: Boolean
)
