/*
 * Handles dialog buttons by type. Only type 1 does anything, and it needs owner to be a
 * DeviceNameDialog.
 */
package app.ui.dialog

import android.view.View
import com.hx.castsink.R
import util.CoroutineDispatchHelper

/**
 * Type 1, the custom device-name dialog's confirm: an empty name is refused with a tip; any other
 * name goes to the dialog's listener and the dialog closes.
 */
class DialogActionListener(private val owner: Any, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type != 1) return
        (owner as DeviceNameDialog).apply {
            // Trimmed first, so a name of only spaces counts as empty and a submitted name has no
            // outer spaces.
            val name = binding.nameInput.text.toString().trim()
            if (name.isEmpty()) {
                CoroutineDispatchHelper.showMessage(v.context, R.string.name_empty_tip)
                // The dialog stays open, so the name can be corrected.
                return
            }
            listener?.onNameSubmitted(name)
            CoroutineDispatchHelper.showMessage(v.context, R.string.name_success_tip)
            dismiss()
        }
    }
}
