package app.activity.base

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorException
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.CancellationException

object ResultFactory {

    fun <T> create(value: T): Result<T> = SuccessResult(value)

    /** The block's value, a backend error as NorvatorErrorResult, anything else thrown as ErrorResult. */
    suspend fun <T> runSafely(block: suspend () -> T): Result<T> = try {
        SuccessResult(block())
    } catch (e: NorvatorException) {
        NorvatorErrorResult(e.error)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        ErrorResult(e)
    }
}
