package app.activity.base

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import errors.ErrorResultMapper
import kotlinx.coroutines.CancellationException

object ResultFactory {

    fun <T> create(value: T): Result<T> = SuccessResult(value)

    /** The block's value, a backend error as NorvatorErrorResult, anything else thrown as ErrorResult. */
    suspend fun <T> runSafely(block: suspend () -> T): Result<T> = try {
        SuccessResult(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        ErrorResultMapper.fromThrowable(e)
    }
}
