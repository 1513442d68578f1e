/*
 * Open base class giving subclasses two late-initialised fields.
 */
package app.core.injection

import transactions.TransactionManager
import translation.Translator

open class TransactionHost {
    lateinit var transaction: TransactionManager
    lateinit var translator: Translator
}
