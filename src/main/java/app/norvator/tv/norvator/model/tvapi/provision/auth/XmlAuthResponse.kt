package app.norvator.tv.norvator.model.tvapi.provision.auth

/** An SSO authentication response read from the backend's XML. */
data class XmlAuthResponse(
    val value: String?,
    val state: XmlAuthResponseState?,
    val resultDescription: String?
)

enum class XmlAuthResponseState { SUCCESS, FAILURE }

/** The state of a result code: "0" (or "Success") is a success, any other code a failure. */
fun String.parseXmlAuthResponseState(): XmlAuthResponseState =
    if (trim() == "0" || trim().equals("success", ignoreCase = true)) XmlAuthResponseState.SUCCESS
    else XmlAuthResponseState.FAILURE
