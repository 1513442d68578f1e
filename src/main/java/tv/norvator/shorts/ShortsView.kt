/*
 * Declares ShortsView as an empty class, with no members or supertype.
 */
package tv.norvator.shorts

class ShortsView
