/*
 * Declares MenuView as an empty class with no members or behavior.
 */
package menu

class MenuView
