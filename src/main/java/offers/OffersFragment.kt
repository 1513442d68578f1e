/*
 * Declares OffersFragment as an empty class with no members or behavior.
 */
package offers

class OffersFragment
