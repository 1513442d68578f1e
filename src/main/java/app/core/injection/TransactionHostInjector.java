/*
 * Sets a TransactionHost's transaction manager and translator through two independent static
 * methods. Each writes one field directly, so either can be called alone and in any order.
 */
package app.core.injection;

import translation.Translator;

import javax.inject.Provider;

import transactions.TransactionManager;

public final class TransactionHostInjector {

    private Provider<TransactionManager> transactionProvider;

    private Provider<Translator> translatorProvider;

    public static void injectTransaction(TransactionHost host, TransactionManager transaction) {
        host.transaction = transaction;
    }

    public static void injectTranslator(TransactionHost host, Translator translator) {
        host.translator = translator;
    }

}
