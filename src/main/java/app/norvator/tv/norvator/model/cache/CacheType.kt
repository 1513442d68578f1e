/*
 * Lists the cache kinds, and Entitlements is its only constant.
 */
package app.norvator.tv.norvator.model.cache

enum class CacheType { Entitlements }
