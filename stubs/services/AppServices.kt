// Stands in for the push SDK's services: the installation id is made locally and kept.
package services

import java.util.UUID

class AppServices {
    private val installationId = UUID.randomUUID().toString()

    fun getBatchInstallationId(): String? = installationId
}
