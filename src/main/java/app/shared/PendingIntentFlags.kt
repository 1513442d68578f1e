package app.shared

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {
    /** Adds FLAG_IMMUTABLE where the platform has it (API 23+); API 31+ requires it or FLAG_MUTABLE. */
    fun resolve(flags: Int): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags or PendingIntent.FLAG_IMMUTABLE else flags
}
