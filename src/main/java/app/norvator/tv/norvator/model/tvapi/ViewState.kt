/*
 * The states a screen's LiveData publishes: loading, populated with data, or one of two kinds of
 * error. Both error states are ViewState<Nothing>, so covariance lets them stand for any
 * ViewState<T>.
 */
package app.norvator.tv.norvator.model.tvapi

sealed class ViewState<out T> {
    class Loading<T> : ViewState<T>()
    data class Populated<T>(val data: T) : ViewState<T>()
    data class NorvatorError(val norvatorError: app.norvator.tv.norvator.model.tvapi.NorvatorError) : ViewState<Nothing>()
    data class ThrowableError(val throwable: Throwable) : ViewState<Nothing>()
}
