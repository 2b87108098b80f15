/*
 * Wraps one SharedPreferences. Every write goes through edit, which opens an editor, lets the
 * action fill it, then either commits or applies.
 */
package util

import android.content.SharedPreferences

/**
 * The app's one preferences store: every setting is read and written through it.
 */
class PrefStore(val sharedPreferences: SharedPreferences) {

    fun edit(commit: Boolean, action: (SharedPreferences.Editor) -> Unit) {
        val editor = sharedPreferences.edit()
        action(editor)
        // commit writes synchronously and returns a success flag, which is not used here; apply
        // returns at once and writes later.
        if (commit) editor.commit() else editor.apply()
    }

    fun putString(key: String, value: String) = edit(false) { it.putString(key, value) }

    companion object {
        /**
         * Same as putString in taking no commit flag, but the store is passed in; both helpers
         * always apply.
         */
        fun putBoolean(store: PrefStore, key: String, value: Boolean) =
            store.edit(false) { it.putBoolean(key, value) }
    }
}
