package cast

/** Cast devices near this one; there is no cast SDK here, so discovery finds none. */
class CastDevicesRepository {

    var isDiscovering = false
        private set

    fun startDiscovery() {
        isDiscovering = true
    }

    /** The name of the device being cast to; null while none is connected. */
    fun getDeviceName(): String? = null
}
