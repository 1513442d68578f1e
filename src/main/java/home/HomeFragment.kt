/*
 * Declares HomeFragment as an empty class with no members or behavior.
 */
package home

class HomeFragment
