/*
 * Reports a device as rooted when any of three checks holds: the build tags contain test-keys, a
 * file exists at one of the listed paths, or one of the listed packages is installed. The checks
 * run in that order and stop at the first hit.
 */
package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/** Tells a rooted device by its build keys, an su binary on the usual paths or an installed root manager. */
class RootChecker(private val context: Context) {

    fun isRooted(): Boolean = hasTestKeys() || hasSuBinary() || hasRootManager()

    private fun hasTestKeys() = Build.TAGS?.contains("test-keys") == true

    private fun hasSuBinary() = SU_PATHS.any { File(it).exists() }

    private fun hasRootManager() = ROOT_PACKAGES.any {
        try {
            context.packageManager.getPackageInfo(it, 0)
            // getPackageInfo throws when the package is absent, so reaching this line means it is
            // installed.
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk"
        )
        val ROOT_PACKAGES = listOf(
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser"
        )
    }
}
