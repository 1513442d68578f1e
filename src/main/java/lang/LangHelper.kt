/*
 * Declares LangHelper as an empty class with no members or behavior.
 */
package lang

class LangHelper
