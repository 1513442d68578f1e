/*
 * A Presenter that reads the stored member id, exposes the use case's removal events and runs
 * member removal in viewModelScope. The onMemberRemoved hook is called only after the use case
 * returns.
 */
package app.activity.base

import androidx.lifecycle.viewModelScope
import app.prefs.AppPreferences
import kotlinx.coroutines.launch
import mvp.Presenter
import core.PermissionManager
import translation.Translator
import members.RemovedMemberUseCase

open class FilterViewModel constructor(
    private val removedMemberUseCase: RemovedMemberUseCase,
    val translator: Translator,
    val permissionManager: PermissionManager,
    val sharedPrefs: AppPreferences
) : Presenter() {

    fun getMemberId(): String {
        return sharedPrefs.getMemberId()
    }

    /**
     * This getter calls removalEvents() again on every access.
     */
    val removalFlow get() = removedMemberUseCase.removalEvents()

    fun removeMember(memberId: String) {
        viewModelScope.launch {
            removedMemberUseCase.removeMember(memberId)
            // If removeMember throws, this hook is not reached.
            onMemberRemoved()
        }
    }

    /**
     * Does nothing by default, so subclasses override it to react to a finished removal.
     */
    open fun onMemberRemoved() = Unit
}
