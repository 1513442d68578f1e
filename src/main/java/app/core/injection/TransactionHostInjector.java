package app.core.injection;

import common.Translator;

import hd.a_2;

import transaction.TransactionManager;

public final class TransactionHostInjector {

    private a_2<TransactionManager> transactionProvider;

    private a_2<Translator> translatorProvider;

    /**
     * Each method sets one host field on its own, so the two can be called in either order.
     */
    public static void injectTransaction(TransactionHost host, TransactionManager transaction) {
        host.transaction = transaction;
    }

    public static void injectTranslator(TransactionHost host, Translator translator) {
        host.translator = translator;
    }

}
