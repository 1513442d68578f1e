/*
 * Declares DetailFragment, a class with no members or behaviour.
 */
package detail

class DetailFragment
