/*
 * Declares AudioTextTrackSelectionView as an empty class with no members.
 */
package app.norvator.tv.norvator.player.ui.mediatracks

class AudioTextTrackSelectionView
