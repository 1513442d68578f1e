/*
 * Login data: the pairing credentials, the SSO token a pairing grants, the user's fingerprint and
 * subscriber parameters, and the full TvApi login result. The result keeps its token in an
 * Expirable, so expiring it clears value but leaves the last token readable as expiredValue.
 */
package app.norvator.tv.norvator.model.login

import app.norvator.tv.norvator.model.common.Expirable

/** A paired device's credentials, kept to pair again. */
data class PairHash(val id: String?, val secret: String?)

/** The token a pairing (or SMS authentication) grants; pairHash is set by a pairing. */
data class SSOToken(val ssoToken: String?, val pairHash: PairHash? = null)

/**
 * Every field defaults to null, so a login answer that lacks any of them still builds.
 */
data class LoginParams(
        val userStatus: String? = null,
        val fingerprintTimeInterval: Int? = null,
        val fingerprintKey: String? = null,
        val fingerprintIsAliveUrl: String? = null,
        val fingerprintKeyGenDate: Long? = null,
        val userSubscriberId: String? = null
)

/**
 * Only expirableToken must be given; hasConsentBeenGiven defaults to false and every other field
 * to null.
 */
data class TvApiLoginResult(
        val expirableToken: Expirable<String>,
        val hasConsentBeenGiven: Boolean = false,
        val demo: Boolean? = null,
        val userName: String? = null,
        val communityName: String? = null,
        val brandName: String? = null,
        val resellerId: String? = null,
        val userLogin: String? = null,
        val userGUID: String? = null,
        val countryCode: String? = null,
        val lang: String? = null,
        val ssoToken: String? = null,
        val refreshToken: String? = null,
        val params: LoginParams? = null,
        val reload: Boolean? = null,
        val update: Boolean? = null
)
