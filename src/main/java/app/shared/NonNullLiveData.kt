/*
 * MutableLiveData that starts with a value and throws IllegalArgumentException whenever getValue
 * finds null.
 */
package app.shared

import androidx.lifecycle.MutableLiveData

class NonNullLiveData<T : Any>(value: T) : MutableLiveData<T>(value) {

    override fun getValue(): T = super.getValue() ?: throw IllegalArgumentException("Required value was null.")
}
