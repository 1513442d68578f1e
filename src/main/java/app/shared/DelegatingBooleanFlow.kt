/*
 * Wraps a Boolean flow in its own type, forwarding all collection to it.
 */
package app.shared

import kotlinx.coroutines.flow.Flow

class DelegatingBooleanFlow(flow: Flow<Boolean>) : Flow<Boolean> by flow
