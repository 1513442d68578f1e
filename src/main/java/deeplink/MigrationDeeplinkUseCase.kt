package deeplink

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.prefs.AppPreferences
import flavor.FlavorConstants
import install.isInstalled

/**
 * Leaves for the new app at the end of the migration: its store page while it isn't installed,
 * else the pending migration deeplink (which carries the login) or, without one, the app itself.
 */
class MigrationDeeplinkUseCase(
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FlavorConstants
) {
    fun execute(context: Context) {
        val appPackage = flavorConstants.getMigrationAppPackage()
        val deeplink = sharedPrefs.getDeepLink()
        val intent = when {
            !context.isInstalled() -> Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage"))
            !deeplink.isNullOrBlank() -> Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)).setPackage(appPackage)
            else -> context.packageManager.getLaunchIntentForPackage(appPackage)
        } ?: return
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Log.e("MigrationDeeplink", "Nothing can open $intent", e)
        }
    }
}
