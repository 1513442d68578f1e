/*
 * Declares OfflinePlayerActivity as an empty class with no members.
 */
package app.norvator.tv.norvator.player.ui.offline

class OfflinePlayerActivity
