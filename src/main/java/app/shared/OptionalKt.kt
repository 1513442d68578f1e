package app.shared

/**
 * A null receiver becomes None; every non-null value becomes Some.
 */
fun <T> T.toOptional(): Optional<T> = Optional.of(this)
