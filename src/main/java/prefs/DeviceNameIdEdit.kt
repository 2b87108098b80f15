/*
 * Only puts the chosen id into the editor. Committing or applying is left to whoever runs it, such
 * as PrefStore.edit.
 */
package prefs

import android.content.SharedPreferences

/**
 * Stores which device-name entry was chosen (its view id) under device_name_id.
 */
class DeviceNameIdEdit(private val nameEntryId: Int) : (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        editor.putInt("device_name_id", nameEntryId)
    }
}
