/*
 * Holds a nullable back-off value in seconds plus two state flows: OSD data, initially null, and a
 * progress flag, initially false.
 */
package app.activity.base

import app.norvator.tv.norvator.model.common.BackoffOSDData
import kotlinx.coroutines.flow.MutableStateFlow

class BackOffState {

    var currentBackOffValueInSec: Long? = null

    val backOffEvent = MutableStateFlow<BackoffOSDData?>(null)

    val progressbarEvent = MutableStateFlow(false)
}
