/*
 * Hands every editor action to the confirm handler with type 1, and returns true to mark the
 * action as handled.
 */
package app.ui.dialog

import android.view.KeyEvent
import android.widget.TextView

/** The keyboard's done action submits the name like the confirm button. */
class DeviceNameEditorListener(private val dialog: DeviceNameDialog) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        DialogActionListener(dialog, 1).onClick(v)
        return true
    }
}
