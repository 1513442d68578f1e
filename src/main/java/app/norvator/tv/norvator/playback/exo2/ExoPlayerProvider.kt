/*
 * Declares ExoPlayerProvider as an empty class with no members.
 */
package app.norvator.tv.norvator.playback.exo2

class ExoPlayerProvider
