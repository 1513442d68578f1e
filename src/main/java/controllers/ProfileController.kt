package controllers

import api.TvApi
import app.activity.base.ResultFactory
import app.norvator.tv.norvator.model.tvapi.DeviceProfile
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.getData
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

interface ProfileChangeListener<T> {
    fun onDataChanged(data: T)
}

/** The device profile from the backend; listeners hear of each change, forcedUpdateEvents of a profile that forces an update. */
class ProfileController(private val api: TvApi) {

    private val listeners = CopyOnWriteArrayList<ProfileChangeListener<DeviceProfile>>()
    private val forcedUpdates = MutableSharedFlow<Unit>(replay = 1)

    /**
     * Fetches the profile once per collection, off the main thread. The fetch starts from the main
     * queue, so what a screen posted there before collecting (its Loading state) lands before the
     * result, however fast the backend answers.
     */
    fun deviceProfileUpdates(): Flow<Result<DeviceProfile>> = flow {
        val result = withContext(Dispatchers.IO) { ResultFactory.runSafely { api.deviceProfile() } }
        emit(result.also { it.getData()?.let(::checkForcedUpdate) })
    }.flowOn(Dispatchers.Main)

    /** Saves a changed profile on the backend and hands it to the listeners. */
    suspend fun updateProfile(profile: DeviceProfile) {
        api.saveDeviceProfile(profile)
        listeners.forEach { it.onDataChanged(profile) }
        checkForcedUpdate(profile)
    }

    private fun checkForcedUpdate(profile: DeviceProfile) {
        if (profile.forceUpdate) forcedUpdates.tryEmit(Unit)
    }

    fun forcedUpdateEvents(): SharedFlow<Unit> = forcedUpdates

    fun addListener(listener: ProfileChangeListener<DeviceProfile>) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ProfileChangeListener<DeviceProfile>) {
        listeners.remove(listener)
    }

    fun release() = listeners.clear()
}
