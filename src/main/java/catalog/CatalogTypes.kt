/*
 * Declares three repository classes, none of which has members or behaviour.
 */
package catalog

class AssetRepository
class ChannelRepository
class EpgRepository
