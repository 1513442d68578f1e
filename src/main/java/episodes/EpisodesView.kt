/*
 * Declares EpisodesView as an empty class with no members or behavior.
 */
package episodes

class EpisodesView
