package app.norvator.tv.norvator.migration_process

import android.app.Application
import app.norvator.tv.norvator.model.tvapi.getNow
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import install.isInstalled
import app.prefs.AppPreferences
import java.util.concurrent.TimeUnit

class MigrationTrigger(
    private val sharedPrefs: AppPreferences,
    private val rebrandingEvent: RebrandingEventFlow,
    private val application: Application
) {

    /**
     * rebrandDelay overrides the 20-hour default. With a start of 0 and the default 72,000,000 ms,
     * the migration counts as expired from 72,000,000 ms on.
     */
    private fun isMigrationExpired(): Boolean {
        val migrationExpTimeout = sharedPrefs.rebrandDelay ?: MigrationTriggerCompanion.MIGRATION_EXPIRATION_TIMEOUT
        val expirationTime = sharedPrefs.getRebrandingInviteTimestamp() + migrationExpTimeout
        val currentTime = getNow()
        return currentTime >= expirationTime
    }

    // Emits the rebranding phase from the system properties
    suspend fun checkAndEmitPhase(systemParams: SystemPropertiesParams) {
        // Check if the rebranding phase is enabled and apply it if so
        if (systemParams.isRebrandEnabled) {
            val context = application.applicationContext
            val isAppInstalled = context.isInstalled()
            // A null or unknown phase emits nothing.
            systemParams.rebrandPhase?.let { phase -> MigrationPhase.findByType(phase) }?.let {
                when {
                    // INVITE without the app installed is emitted at most once per timeout window.
                    // On emit, the window restarts from now; otherwise the method returns without
                    // emitting.
                    it == MigrationPhase.INVITE && !isAppInstalled -> {
                        when (isMigrationExpired()) {
                            true -> sharedPrefs.setRebrandingInviteTimestamp(getNow())
                            else -> return
                        }
                    }
                }
                // Emit the rebranding phase
                rebrandingEvent.emit(it)
            }

        }
    }

    /**
     * Fallback used when rebrandDelay is null.
     */
    companion object MigrationTriggerCompanion {
        // 20 hours
        private val MIGRATION_EXPIRATION_TIMEOUT = TimeUnit.HOURS.toMillis(20)
    }
}
