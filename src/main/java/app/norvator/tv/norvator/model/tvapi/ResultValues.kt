package app.norvator.tv.norvator.model.tvapi

/** The current time in ms. */
val now: Long get() = getNow()

/** The data of a SuccessResult, else null. */
val <T> Result<T>.data: T? get() = getData()
