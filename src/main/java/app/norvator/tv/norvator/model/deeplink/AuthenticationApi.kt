/*
 * Lists two authentication APIs, SAPI and TVAPI, and nothing more.
 */
package app.norvator.tv.norvator.model.deeplink

enum class AuthenticationApi { SAPI, TVAPI }
