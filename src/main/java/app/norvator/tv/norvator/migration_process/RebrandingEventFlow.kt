/*
 * A distinct type that delegates every MutableStateFlow member to the wrapped flow.
 */
package app.norvator.tv.norvator.migration_process

import kotlinx.coroutines.flow.MutableStateFlow

class RebrandingEventFlow(flow: MutableStateFlow<MigrationPhase?>) : MutableStateFlow<MigrationPhase?> by flow
