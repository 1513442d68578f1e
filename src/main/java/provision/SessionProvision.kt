package provision

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.migration_process.MigrationTrigger
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.provision.TvApiProvision

/** The device's provision from the backend; the last one fetched is kept. */
class SessionProvision(private val api: TvApi, private val migrationTrigger: MigrationTrigger) {

    @Volatile
    private var current: TvApiProvision? = null

    fun provision(): TvApiProvision? = current

    /** Fetches the provision; null when the backend gives none. Its system properties go to the migration trigger. */
    suspend fun requestProvision(): TvApiProvision? {
        val provision = ResultFactory.runSafely { api.provision() }.getData() ?: return null
        current = provision
        provision.systemProperties?.let { migrationTrigger.checkAndEmitPhase(it) }
        return provision
    }

    suspend fun fetchProvision(): TvApiProvision? = requestProvision()
}
