/*
 * Declares ScreenComponent and ScreenModule as empty classes without any members.
 */
package screen

class ScreenComponent
class ScreenModule
