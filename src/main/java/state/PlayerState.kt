/*
 * Enumerates four player states: idle, buffering, ready and ended.
 */
package state

enum class PlayerState { IDLE, BUFFERING, READY, ENDED }
