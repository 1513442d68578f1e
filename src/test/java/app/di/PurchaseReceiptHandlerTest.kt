/*
 * Checks that the purchase event flow built by the application component has one collector once
 * the main looper runs. It then sends three events in order: context ready, plan selected and
 * receipt received. The test checks that the collector takes all of them and is still subscribed
 * afterwards.
 */
package app.di

import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.payment.ReceiptData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import purchase.PurchaseEventBase.PurchaseEvent

/** The purchase handler the component builds, collecting the app's purchase events. */
@RunWith(RobolectricTestRunner::class)
class PurchaseReceiptHandlerTest {

    @Test
    fun purchaseEventsReachTheHandlerWithoutError() {
        val events = ExApplication.appComponent().purchaseEvent
        // Idling lets the handler start collecting on the main thread, so exactly one subscriber
        // is counted before anything is sent.
        ShadowLooper.idleMainLooper()
        assertEquals(1, events.subscriptionCount.value)
        // The Unconfined dispatcher runs the emits at once on this thread, up to the first one
        // that suspends.
        val sent = CoroutineScope(Dispatchers.Unconfined).launch {
            events.emit(PurchaseEvent.ContextReady(RuntimeEnvironment.getApplication()))
            events.emit(PurchaseEvent.PlanSelected(null, ServicePlan("plan-1", "Basic")))
            events.emit(PurchaseEvent.ReceiptReceived(ReceiptData("plan-1", "token-1")))
        }
        // The flow has no buffer: each emit waits until the handler, on the main thread, takes the event.
        assertFalse(sent.isCompleted)
        // Draining the main looper lets the collector take the three events in turn, so the
        // launched job completes.
        ShadowLooper.idleMainLooper()
        assertTrue(sent.isCompleted)
        // Still one subscriber after all three events, so none of them ended the handler's
        // collection.
        assertEquals(1, events.subscriptionCount.value)
    }
}
