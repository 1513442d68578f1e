package subscription

/** A subscription that dispose() ends. */
fun interface SubscriptionHandle {
    fun dispose()
}
