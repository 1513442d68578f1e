/*
 * Gathers device and app details into a DeviceInfo, drawing on Build, the app's BuildConfig, the
 * Android ID from secure settings, a tablet resource flag and the default locale.
 */
package device

import android.content.Context
import android.os.Build
import android.provider.Settings
import nl.streamgroup.skylinksk.BuildConfig
import nl.streamgroup.skylinksk.R
import java.util.Locale

data class DeviceInfo(
        val deviceModel: String,
        val appVersion: String,
        val osVersion: String,
        val deviceSerial: String?,
        val deviceType: String,
        val deviceOem: String,
        val language: String,
        val devicePrettyName: String
)

class DeviceInfoProvider(private val context: Context) {

    /**
     * Read fresh on every call. deviceSerial is the Android ID, which can be null, and
     * devicePrettyName joins the manufacturer and model with a space.
     */
    fun deviceInfo() = DeviceInfo(
            deviceModel = Build.MODEL,
            appVersion = BuildConfig.VERSION_NAME,
            osVersion = Build.VERSION.RELEASE,
            deviceSerial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            deviceType = if (context.resources.getBoolean(R.bool.is_tablet)) "tablet" else "phone",
            deviceOem = Build.MANUFACTURER,
            language = Locale.getDefault().language,
            devicePrettyName = "${Build.MANUFACTURER} ${Build.MODEL}"
    )
}
