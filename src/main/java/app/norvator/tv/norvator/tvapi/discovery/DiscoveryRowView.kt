/*
 * Declares DiscoveryRowView as an empty class with no members.
 */
package app.norvator.tv.norvator.tvapi.discovery

class DiscoveryRowView
