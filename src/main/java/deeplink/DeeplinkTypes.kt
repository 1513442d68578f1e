/*
 * Declares DeepLinkHandler and DeepLinkManager, classes with no members or behaviour.
 */
package deeplink

class DeepLinkHandler
class DeepLinkManager
