package app.shared

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** The SHA-256 digest of each certificate the app is signed with, one per line. */
class AppSignature(private val context: Context) {

    @Suppress("DEPRECATION")
    fun getSignature(): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        return info.signatures.orEmpty().joinToString("\n") { signature ->
            MessageDigest.getInstance("SHA-256").digest(signature.toByteArray()).joinToString(":") { "%02X".format(it) }
        }
    }
}
