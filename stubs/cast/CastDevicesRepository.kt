// Stands in for cast device discovery: there is no cast SDK here, so it finds no device.
package cast

/** Cast devices near this one. */
class CastDevicesRepository {

    fun startDiscovery() = Unit

    /** The name of the device being cast to; null while none is connected. */
    fun getDeviceName(): String? = null
}
