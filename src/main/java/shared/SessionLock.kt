package shared

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/** Marks a login in progress; others wait for it to end. */
class SessionLock {
    private val locked = MutableStateFlow(false)

    fun isLocked(): Boolean = locked.value

    fun lock() {
        locked.value = true
    }

    fun unlock() {
        locked.value = false
    }

    /** Waits until unlocked, or timeOut ms at most. */
    suspend fun waitFor(timeOut: Long) {
        withTimeoutOrNull(timeOut) { locked.first { !it } }
    }
}
