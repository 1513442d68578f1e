/*
 * Supplies media tracks and their names, and accepts the selected track.
 */
package app.osd

import tracks.MediaTrack

interface TrackSource {
    fun getTrackNames(): List<String>
    fun getTracks(): List<MediaTrack>
    fun onTrackSelected(track: MediaTrack)
}
