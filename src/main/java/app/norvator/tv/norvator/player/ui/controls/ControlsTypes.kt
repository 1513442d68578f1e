/*
 * Declares three empty classes: PlayerControlsView, PlayerToolbarView and TenSecSeekView.
 */
package app.norvator.tv.norvator.player.ui.controls

class PlayerControlsView
class PlayerToolbarView
class TenSecSeekView
