/*
 * A two-case optional: None, or Some wrapping a value; of turns null into None and anything else
 * into Some.
 */
package app.shared

sealed class Optional<out T> {
    object None : Optional<Nothing>()
    class Some<T>(val element: T) : Optional<T>()

    fun getOrNull(): T? {
        return (this as? Some<T>)?.element
    }

    companion object {
        fun <B> of(value: B?) = when {
            null == value -> None
            else -> Some(value)
        }
    }
}

fun <T> T.toOptional(): Optional<T> = Optional.of(this)
