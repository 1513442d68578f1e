/*
 * Base for purchase handlers. On construction it starts collecting the purchase event flow in the
 * app scope and routes each event to its abstract hook, so subclasses only implement the hooks.
 * The hooks run one after another inside that single collector, so a slow hook delays the next
 * event. The collector lasts as long as the app scope.
 */
package purchase

import android.app.Activity
import android.content.Context
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import app.shared.ReceiptManager
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import scopes.AppScope
import session.SessionInvalidator

/** Hands each purchase event of the app's event flow to its hook, in the app scope. */
abstract class PurchaseEventBase(
    scope: AppScope,
    protected val receiptManager: ReceiptManager,
    protected val sessionInvalidator: SessionInvalidator,
    event: MutableSharedFlow<PurchaseEvent>
) {
    init {
        scope.launch {
            event.collect {
                when (it) {
                    is PurchaseEvent.ContextReady -> onContextReady(it.context)
                    is PurchaseEvent.PlanSelected -> onPlanSelected(it.activity, it.plan)
                    is PurchaseEvent.ReceiptReceived -> onReceiptReceived(it.receiptData)
                }
            }
        }
    }

    abstract suspend fun onReceiptReceived(receiptData: ReceiptData?)

    abstract suspend fun onPlanSelected(activity: WeakReference<Activity>?, plan: ServicePlan?)

    abstract suspend fun onContextReady(context: Context?)

    abstract fun getReceiptFlow(): MutableSharedFlow<Pair<ReceiptData, String>>

    /**
     * The three events the collector dispatches; because the class is sealed, the when over them
     * covers every case without an else.
     */
    sealed class PurchaseEvent {
        class ContextReady(val context: Context?) : PurchaseEvent()
        class PlanSelected(val activity: WeakReference<Activity>?, val plan: ServicePlan?) : PurchaseEvent()
        class ReceiptReceived(val receiptData: ReceiptData?) : PurchaseEvent()
    }
}
