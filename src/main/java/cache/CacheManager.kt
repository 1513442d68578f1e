/*
 * Declares CacheManager, a class with no members or behaviour.
 */
package cache

class CacheManager
