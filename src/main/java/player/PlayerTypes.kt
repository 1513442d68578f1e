/*
 * Declares four player classes, each empty, with no members or supertype.
 */
package player

class PlayerComponent
class PlayerController
class PlayerModule
class PlayerPreferences
