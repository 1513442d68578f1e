/*
 * Declares PageCache, PageProvider, PageRepository and PageView as empty classes without members.
 */
package pages

class PageCache
class PageProvider
class PageRepository
class PageView
