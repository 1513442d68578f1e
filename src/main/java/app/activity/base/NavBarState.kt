package app.activity.base

import app.norvator.tv.norvator.model.tvapi.DeviceProfile

/** What the navigation bar shows: the device profile and whether members are enabled. */
data class NavBarState(val deviceProfile: DeviceProfile, val membersEnabled: Boolean)
