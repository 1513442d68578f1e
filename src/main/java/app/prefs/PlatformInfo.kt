package app.prefs

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Preference delegate that keeps a value as the string [serialize] makes; an absent key reads as [default]. */
class PlatformInfo<T>(
    private val key: String,
    private val default: T,
    private val serialize: (T) -> String,
    private val deserialize: (String) -> T,
) : ReadWriteProperty<AppPreferences, T> {

    override fun getValue(thisRef: AppPreferences, property: KProperty<*>): T =
        thisRef.preferences.getString(key, null)?.let(deserialize) ?: default

    override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: T) {
        thisRef.preferences.edit().putString(key, serialize(value)).apply()
    }
}
