/*
 * Wraps a Boolean MutableSharedFlow, delegating every member to the wrapped flow.
 */
package app.activity.base

import kotlinx.coroutines.flow.MutableSharedFlow

class BooleanFlowWrapper(private val flow: MutableSharedFlow<Boolean>) : MutableSharedFlow<Boolean> by flow
