/*
 * Extends PurchaseEventBase and passes the scope, receipt manager, session invalidator and shared
 * purchase-event flow up to it. It overrides the receipt, plan and context callbacks with empty
 * bodies. getReceiptFlow exposes a private shared flow of receipt and string pairs.
 */
package app.di

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.shared.ReceiptManager
import kotlinx.coroutines.flow.MutableSharedFlow
import java.lang.ref.WeakReference
import scopes.AppScope
import purchase.PurchaseEventBase
import session.SessionInvalidator
import packages.PackagesManager

class PurchaseReceiptHandler(
    scope: AppScope,
    receiptManager: ReceiptManager,
    sessionInvalidator: SessionInvalidator,
    event: MutableSharedFlow<PurchaseEventBase.PurchaseEvent>,
    packagesManager: PackagesManager
) : PurchaseEventBase(scope, receiptManager, sessionInvalidator, event) {

    /**
     * Default MutableSharedFlow settings mean no replay and no buffer. An emit with no collector
     * drops the pair, an emit with collectors suspends until each one has taken it, and a late
     * collector never sees earlier pairs.
     */
    private val receiptData = MutableSharedFlow<Pair<ReceiptData, String>>()

    override suspend fun onReceiptReceived(receiptData: ReceiptData?) = Unit

    override suspend fun onPlanSelected(activity: WeakReference<Activity>?, plan: ServicePlan?) = Unit

    override suspend fun onContextReady(context: Context?) = Unit

    /**
     * This returns the same instance on every call, so an emit into it reaches every current
     * collector.
     */
    override fun getReceiptFlow(): MutableSharedFlow<Pair<ReceiptData, String>> = receiptData
}
