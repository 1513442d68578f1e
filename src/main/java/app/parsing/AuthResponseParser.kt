/*
 * Parses an XML authentication reply held in the receiver string into an XmlAuthResponse made of a
 * value, a parsed result state and a description. It walks AuthenticateSSOUserResponse, then
 * AuthenticateSSOUserResult, then reads the value and the nested result element. Each step takes
 * only the first match and stops at null. Any exception, malformed XML included, is printed and
 * returned as ErrorResult instead of being thrown.
 */
package app.parsing

import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.XmlAuthResponse
import app.norvator.tv.norvator.model.tvapi.provision.auth.parseXmlAuthResponseState

import java.io.StringReader

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

import org.w3c.dom.Element
import org.xml.sax.InputSource

fun String.parseAuthResponse(): Result<XmlAuthResponse> {
    try {
        val factory = DocumentBuilderFactory.newInstance()
        try {
            // Reject DOCTYPE declarations so external entities are never resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
        } catch (e: ParserConfigurationException) {
            // Not every platform parser supports this feature
        }
        val builder = factory.newDocumentBuilder()
        val document = builder.parse(InputSource(StringReader(this)))
        // Normalizing merges adjacent text nodes, so firstChild below holds the whole text of each
        // element.
        document.documentElement.normalize()
        val elements = document.getElementsByTagName("AuthenticateSSOUserResponse")
        val item = elements.item(0) as? Element
        val result = item?.let {
            val result = it.getElementsByTagName("AuthenticateSSOUserResult")
            result?.item(0) as? Element
        }
        val value = result?.let {
            // The factory is not namespace aware by default, so tags are matched by their literal
            // prefixed names such as a:Value.
            val textNode = it.getElementsByTagName("a:Value")?.item(0)?.firstChild
            textNode?.nodeValue
        }
        val sessionResult = result?.let {
            it.getElementsByTagName("a:Result")?.item(0) as? Element
        }
        var resultDescription: String? = null
        var resultCode: String? = null
        sessionResult?.let {
            resultDescription = it.getElementsByTagName("b:ResultDescription")?.item(0)?.firstChild?.nodeValue
            resultCode = it.getElementsByTagName("b:Result")?.item(0)?.firstChild?.nodeValue
        }
        // Missing elements give null fields here rather than an error.
        val response = XmlAuthResponse(
            value,
            resultCode?.parseXmlAuthResponseState(),
            resultDescription
        )
        return ResultFactory.create(response)
    } catch (e: Exception) {
        e.printStackTrace()
        return ErrorResult(e)
    }
}
