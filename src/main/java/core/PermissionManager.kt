package core

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Tells whether the app holds every permission its manifest asks for. */
class PermissionManager(private val context: Context) {
    fun hasPermissions(): Boolean {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        return info.requestedPermissions.orEmpty().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}
