package app.norvator.tv.norvator.model.tvapi

/** The backend's profile of this device; forceUpdate asks the app to be updated before use. */
data class DeviceProfile(val id: String, val name: String? = null, val forceUpdate: Boolean = false)
