package install

import android.content.Context
import android.content.pm.PackageManager
import app.norvator.tv.norvator.ExApplication

/** True when the app the migration moves to is installed on this device. */
fun Context.isInstalled(): Boolean = try {
    packageManager.getPackageInfo(ExApplication.appComponent().flavorConstants.getMigrationAppPackage(), 0)
    true
} catch (e: PackageManager.NameNotFoundException) {
    false
}
