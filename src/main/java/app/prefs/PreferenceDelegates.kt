/*
 * Turns SharedPreferences reads and writes into Kotlin property delegates on AppPreferences. Pref
 * holds a read lambda run against the owner's preferences and a write lambda run inside an editor,
 * and the typed factories only build these two lambdas for one key. Lists are stored as a Gson
 * JSON string: the reified overload works out the element type and the base overload does the
 * parsing and writing.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Opens a named SharedPreferences store. */
object SharedPreferencesFactory {
    fun open(context: Context, name: String, mode: Int): SharedPreferences =
        context.getSharedPreferences(name, mode)
}

/** Property delegates that read and write one key of the owner's [AppPreferences.preferences]. */
object PreferenceDelegates {

    class Pref<T>(
        private val read: SharedPreferences.() -> T,
        private val write: SharedPreferences.Editor.(T) -> Unit,
    ) : ReadWriteProperty<AppPreferences, T> {
        override fun getValue(thisRef: AppPreferences, property: KProperty<*>): T = thisRef.preferences.read()

        override fun setValue(thisRef: AppPreferences, property: KProperty<*>, value: T) {
            // apply() writes to disk asynchronously, so a read straight after a set sees the new
            // in-memory value even while the disk write is still pending.
            thisRef.preferences.edit().apply { write(value) }.apply()
        }
    }

    fun booleanPref(key: String, default: Boolean = false) =
        Pref({ getBoolean(key, default) }, { putBoolean(key, it) })

    fun intPref(key: String, default: Int = 0) = Pref({ getInt(key, default) }, { putInt(key, it) })

    fun longPref(key: String, default: Long = 0L) = Pref({ getLong(key, default) }, { putLong(key, it) })

    /** A null written removes the key, so [default] is read back. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> stringPref(key: String, default: T) =
        Pref({ (getString(key, null) ?: default) as T }, { putString(key, it) })

    fun stringListPref(key: String): Pref<List<String>?> =
        listPref(key, null, TypeToken.getParameterized(List::class.java, String::class.java).type)

    /** Stored as a Gson JSON array; an absent key reads as [default]. */
    inline fun <reified T : Any> listPref(key: String, default: List<T>): Pref<List<T>> =
        listPref(key, default, TypeToken.getParameterized(List::class.java, T::class.javaObjectType).type)

    /**
     * Each read parses the stored string again with a new Gson. A null list writes putString(key,
     * null), which removes the key, so the next read returns default.
     */
    fun <L : List<*>?> listPref(key: String, default: L, type: java.lang.reflect.Type) = Pref(
        { getString(key, null)?.let { Gson().fromJson<L>(it, type) } ?: default },
        { putString(key, it?.let { list -> Gson().toJson(list) }) }
    )
}
