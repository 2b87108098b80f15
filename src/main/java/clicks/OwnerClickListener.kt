/*
 * Chooses the click behaviour from the type fixed at construction; every type but 2 only dismisses
 * the owner.
 */
package clicks

import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.dialog.LocationPermissionCallback
import app.ui.dialog.LocationPermissionDialog

/**
 * A dialog's cancel button: it closes the dialog; type 2, the location permission dialog, also
 * reports the permission as refused.
 */
class OwnerClickListener(private val owner: DialogFragment, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (type == 2) {
            // Type 2 requires the owner to be a LocationPermissionDialog, otherwise the cast
            // throws ClassCastException.
            LocationPermissionCallback(owner as LocationPermissionDialog).onDenied()
        } else {
            owner.dismiss()
        }
    }
}
