/*
 * Keeps the state's cached offset in seconds in step with each backoff value it emits, and reads
 * back the latest emitted value.
 */
package app.activity.base

import app.norvator.tv.norvator.model.common.BackoffOSDData

suspend fun BackOffState.emitValue(value: BackoffOSDData?) {
    if (value == null) {
        currentBackOffValueInSec = null
    } else {
        currentBackOffValueInSec = value.offsetInSeconds
    }
    backOffEvent.emit(value)
}

fun BackOffState.getCurrentValue(): BackoffOSDData? {
    return backOffEvent.value
}
