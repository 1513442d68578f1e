/*
 * Wraps an RxJava PublishSubject so callers publish and subscribe with Kotlin lambdas and get back
 * a SubscriptionHandle built around disposing that subscription.
 */
package events

import io.reactivex.subjects.PublishSubject
import subscription.SubscriptionHandle

/** Hands each published event to every current subscriber, on the publishing thread. */
class EventSubject<T : Any> {

    private val subject = PublishSubject.create<T>()

    fun publish(event: T) = subject.onNext(event)

    fun emit(value: T) = publish(value)

    fun subscribe(onNext: (T) -> Unit, onError: (Throwable) -> Unit): SubscriptionHandle {
        // A PublishSubject replays nothing, so a subscriber sees only events published after it
        // subscribed.
        val disposable = subject.subscribe({ onNext(it) }, { onError(it) })
        return SubscriptionHandle { disposable.dispose() }
    }

    companion object {
        @JvmStatic
        fun <T : Any> create() = EventSubject<T>()
    }
}
