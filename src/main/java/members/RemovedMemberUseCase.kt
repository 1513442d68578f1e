package members

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.getData
import app.prefs.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Notices that the selected member is gone from the backend, and selects the member chosen in its place. */
class RemovedMemberUseCase(private val api: TvApi, private val sharedPrefs: AppPreferences) {

    /** Emits the selected member's id once when the backend's members, read on collection, no longer hold it. */
    fun removalEvents(): Flow<String> = flow {
        val selected = sharedPrefs.getMemberId()
        if (selected == NO_MEMBER || selected == NO_SELECTION) return@flow
        val members = ResultFactory.runSafely { api.getMembers() }.getData() ?: return@flow
        if (members.none { it.id == selected }) emit(selected)
    }.flowOn(Dispatchers.IO)

    /** The member chosen in the removed one's place becomes the selected member. */
    fun removeMember(memberId: String) {
        sharedPrefs.setMemberIdAndSelect(memberId)
    }

    private companion object {
        // What PreferenceStore keeps when no member is set, and after commit() resets the selection.
        const val NO_MEMBER = "-1"
        const val NO_SELECTION = "0"
    }
}
