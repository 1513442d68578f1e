package errors

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorErrorResult
import app.norvator.tv.norvator.model.tvapi.NorvatorException
import app.norvator.tv.norvator.model.tvapi.Result

object ErrorResultMapper {
    /** A backend error keeps its error body; any other throwable becomes an ErrorResult. */
    fun <T> fromThrowable(throwable: Throwable): Result<T> =
        if (throwable is NorvatorException) NorvatorErrorResult(throwable.error) else ErrorResult(throwable)
}
