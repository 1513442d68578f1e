package app.norvator.tv.norvator.model.common

/** A value that can be expired while its last value stays readable as expiredValue. */
class Expirable<T>(value: T?) {
    var value: T? = value
        private set
    var expiredValue: T? = null
        private set

    fun expireNow() {
        if (value != null) expiredValue = value
        value = null
    }
}
