/*
 * Declares SearchRepository as an empty class, with no members or supertype.
 */
package search

class SearchRepository
