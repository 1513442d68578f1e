/*
 * Declares LibraryFragment as an empty class with no members or behavior.
 */
package library

class LibraryFragment
