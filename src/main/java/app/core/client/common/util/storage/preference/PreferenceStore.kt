/*
 * Reads and writes typed values in one private preferences file, and adds Context extensions that
 * forward to it. Both get and put choose by runtime type and throw on any other type.
 */
package app.core.client.common.util.storage.preference

import android.content.Context

/**
 * The app's key-value store on one SharedPreferences file. Values are String, Int, Long, Boolean
 * or Float; the default given to a read decides the type read.
 */
object PreferenceStore {

    private const val PREF_NAME = "app_preferences"

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * The default's type picks the getter, so a default of 0 reads an Int and 0L reads a Long. A
     * key stored as another type makes SharedPreferences throw ClassCastException. A null default
     * matches no branch and throws.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(context: Context, key: String, default: T): T = prefs(context).run {
        when (default) {
            is String -> getString(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        } as T
    }

    fun put(context: Context, key: String, value: Any) {
        val editor = prefs(context).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("Unsupported preference type for $key")
        }
        // apply writes to disk in the background. Later reads see the value at once, though it may
        // not be on disk yet.
        editor.apply()
    }
}

fun <T> Context.getPreference(key: String, default: T): T = PreferenceStore[this, key, default]

fun <T> Context.get(key: String, default: T): T = PreferenceStore[this, key, default]

fun Context.put(key: String, value: Any) = PreferenceStore.put(this, key, value)
