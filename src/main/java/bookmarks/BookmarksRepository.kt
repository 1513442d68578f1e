/*
 * Declares BookmarksRepository, a class with no members or behaviour.
 */
package bookmarks

class BookmarksRepository
