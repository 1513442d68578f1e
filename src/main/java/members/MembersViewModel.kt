package members

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.model.tvapi.ViewState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/** The members screen's state: the display mode, the account's members and the member being edited. */
class MembersViewModel(private val api: TvApi) : ViewModel() {

    private val displayMode = MutableLiveData(DISPLAY_CHOOSE)

    /** The member the editor edits; null for a new one. */
    var selectedMember: Member? = null
        private set

    fun displayMode(): LiveData<Int> = displayMode

    fun setDisplayMode(mode: Int) {
        displayMode.value = mode
    }

    fun setSelectedMember(member: Member?) {
        selectedMember = member
    }

    /** Loading, then the members from the backend or its error; each collection loads them anew. */
    fun viewStates(): Flow<ViewState<MemberAdapterModel>> = flow {
        emit(ViewState.Loading())
        when (val result = ResultFactory.runSafely { api.getMembers() }) {
            is SuccessResult -> emit(ViewState.Populated(MemberAdapterModel(result.data)))
            is NorvatorErrorResult -> emit(ViewState.NorvatorError(result.error))
            is ErrorResult -> emit(ViewState.ThrowableError(result.throwable))
        }
    }.flowOn(Dispatchers.IO)

    /** Saves the selected member, or a new one, under name. */
    suspend fun saveMember(name: String): Result<Unit> = withContext(Dispatchers.IO) {
        ResultFactory.runSafely { api.saveMember(selectedMember?.copy(name = name) ?: Member(UUID.randomUUID().toString(), name)) }
    }

    companion object {
        /** Lowest bit clear: choosing a member (a tap returns it); set: managing the members (a tap edits). */
        const val DISPLAY_CHOOSE = 0
        const val DISPLAY_MANAGE = 1
    }
}
