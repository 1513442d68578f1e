package app.norvator.tv.norvator.model.tvapi

import androidx.lifecycle.MutableLiveData
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.norvator.tv.norvator.model.tvapi.provision.auth.TokenStrategyType

sealed class Result<T>

data class SuccessResult<T>(val data: T) : Result<T>()

data class ErrorResult<T>(val throwable: Throwable) : Result<T>()

data class NorvatorErrorResult<T>(val error: NorvatorError) : Result<T>()

/** The error body the backend sends; backoff in seconds. */
data class NorvatorError(
        val message: String,
        val label: String? = null,
        val backoff: Int? = null,
        val logOut: Boolean = false,
        val ssoToken: String? = null,
        val refreshToken: String? = null,
        val solution: Solution? = null
) {
    data class Solution(val deviceList: List<DeviceEntry>? = null)
}

/** Thrown by a TvApi call that the backend answers with an error. */
class NorvatorException(val error: NorvatorError) : Exception(error.message)

data class DeviceEntry(val id: String, val name: String? = null)

fun <T> Result<T>.getData(): T? = (this as? SuccessResult<T>)?.data

fun getNow(): Long = System.currentTimeMillis()

/** The refresh token an error carries, as the strategy the next login uses. */
fun getSsoTokenStrategy(error: NorvatorError): SSOTokenStrategy? =
        error.refreshToken?.let { SSOTokenStrategy(TokenStrategyType.REFRESH, it) }

/** Publishes an error on liveData and gives the data on success. */
fun <T, S> Result<T>.handleViewState(liveData: MutableLiveData<ViewState<S>>): T? {
    when (this) {
        is NorvatorErrorResult -> liveData.value = ViewState.NorvatorError(error)
        is ErrorResult -> liveData.value = ViewState.ThrowableError(throwable)
        is SuccessResult -> return data
    }
    return null
}
