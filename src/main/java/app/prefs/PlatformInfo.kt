package app.prefs

import kotlin.properties.ReadWriteProperty

/** Preference delegate that keeps a value as the string [serialize] makes; an absent key reads as [default]. */
class PlatformInfo<T>(
    key: String,
    default: T,
    serialize: (T) -> String,
    deserialize: (String) -> T,
) : ReadWriteProperty<AppPreferences, T> by PreferenceDelegates.Pref<T>(
    { getString(key, null)?.let(deserialize) ?: default },
    { putString(key, serialize(it)) }
)
