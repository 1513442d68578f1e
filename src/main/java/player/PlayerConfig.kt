/*
 * Reports fixed facts about the player: its name, the library version, the mp4 and ts containers,
 * and four feature flags that are all true.
 */
package player

import com.google.android.exoplayer2.ExoPlayerLibraryInfo

/** What the app's player is and can play. */
object PlayerConfig {
    fun playerName() = "ExoPlayer"

    fun playerVersion(): String = ExoPlayerLibraryInfo.VERSION

    fun muxCapabilities() = listOf("mp4", "ts")

    fun pvrCapabilities() = true

    fun trickPlayCapabilities() = true

    fun catchupCapabilities() = true

    fun startOverCapabilities() = true
}
