/*
 * Feeds SOAP-style XML strings to `parseAuthResponse` and checks the XmlAuthResponse it yields.
 * The token comes from `a:Value` and the description from `ResultDescription`. Result code "0"
 * maps to SUCCESS and "17" to FAILURE. Absent elements give nulls inside a SuccessResult.
 * Malformed XML, or any DOCTYPE, comes back as an ErrorResult.
 */
package app.parsing

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponseState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthResponseParserTest {

    /**
     * The code is placed in the inner `b:Result`, nested under prefixed namespaces, with fixed
     * value "token-1" and description "Done".
     */
    private fun response(code: String) = """
        <s:Envelope xmlns:s="urn:s"><s:Body><AuthenticateSSOUserResponse>
          <AuthenticateSSOUserResult xmlns:a="urn:a" xmlns:b="urn:b">
            <a:Result><b:Result>$code</b:Result><b:ResultDescription>Done</b:ResultDescription></a:Result>
            <a:Value>token-1</a:Value>
          </AuthenticateSSOUserResult>
        </AuthenticateSSOUserResponse></s:Body></s:Envelope>
    """.trimIndent()

    @Test
    fun readsValueStateAndDescription() {
        assertEquals(SuccessResult(XmlAuthResponse("token-1", XmlAuthResponseState.SUCCESS, "Done")), response("0").parseAuthResponse())
        assertEquals(XmlAuthResponseState.FAILURE, ((response("17").parseAuthResponse()) as SuccessResult).data.state)
    }

    @Test
    fun missingPartsGiveNulls() {
        val empty = SuccessResult(XmlAuthResponse(null, null, null))
        // Even an unrelated root element parses as success, with every field null.
        assertEquals(empty, "<Other/>".parseAuthResponse())
        assertEquals(empty, "<AuthenticateSSOUserResponse><AuthenticateSSOUserResult/></AuthenticateSSOUserResponse>".parseAuthResponse())
    }

    @Test
    fun malformedXmlAndDoctypeComeBackAsErrors() {
        assertTrue("<AuthenticateSSOUserResponse>".parseAuthResponse() is ErrorResult)
        // The DOCTYPE declares an internal entity; the whole document is rejected rather than the
        // entity being expanded.
        val doctype = "<!DOCTYPE r [<!ENTITY x \"y\">]><AuthenticateSSOUserResponse>&x;</AuthenticateSSOUserResponse>"
        assertTrue(doctype.parseAuthResponse() is ErrorResult)
    }
}
