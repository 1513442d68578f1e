/*
 * Declares SuggestionsView as an empty class with no members.
 */
package app.norvator.tv.norvator.player.suggestions

class SuggestionsView
