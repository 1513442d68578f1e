/*
 * Network connection kinds, with NONE meaning no connection at all.
 */
package app.norvator.tv.norvator.model.common

enum class ConnectionType { NONE, WIFI, MOBILE, ETHERNET }
