/*
 * Declares BingeWatchingView as an empty class with no members.
 */
package app.norvator.tv.norvator.player.binge_watching

class BingeWatchingView
