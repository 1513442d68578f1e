package cast

/** Cast devices near this one; there is no cast SDK here, so discovery finds none. */
class CastDevicesRepository {

    fun startDiscovery() = Unit

    /** The name of the device being cast to; null while none is connected. */
    fun getDeviceName(): String? = null
}
