/*
 * Provisioning models. TvApiProvision groups the session, the system properties and the token
 * strategy the backend hands a device, and LoginParameters lists what a device sends to log in.
 */
package app.norvator.tv.norvator.model.tvapi.provision

import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType

/** The provision the backend hands a device: its session, system properties and token strategy. */
data class TvApiProvision(
        val session: SessionProperties? = null,
        val systemProperties: SystemPropertiesParams? = null,
        val tokenStrategy: TokenStrategyType? = null,
        val askConsent: Boolean = false
)

data class SessionProperties(val brand: String? = null, val provisionData: String? = null)

/**
 * isRebrandEnabled defaults to false and rebrandPhase to null, so a provision without these values
 * carries no rebranding phase.
 */
data class SystemPropertiesParams(val isRebrandEnabled: Boolean = false, val rebrandPhase: String? = null)

/**
 * Every field must be passed. Only platform, featureLevel and ssoRefresh are non-null; any of the
 * others may be null.
 */
data class LoginParameters(
        val deviceType: String?,
        val model: String?,
        val serialNumber: String?,
        val deviceOem: String?,
        val softwareVersion: String?,
        val imageVersion: String?,
        val deviceName: String?,
        val sessionId: String?,
        val sapiToken: String?,
        val ssoToken: String?,
        val m7SsoToken: String?,
        val refreshToken: String?,
        val removeDevice: String?,
        val token: String?,
        val brand: String?,
        val platform: String,
        val provisionData: String?,
        val featureLevel: Int,
        val language: String?,
        val ssoRefresh: Boolean
)
