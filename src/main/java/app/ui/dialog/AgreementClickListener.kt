/*
 * Maps the link type to the dialog's content code: type 0 gives 1, and any other type gives 2.
 */
package app.ui.dialog

import android.view.View
import com.hx.castsink.ui.dialog.AgreementDialog

/** Type 0 opens the user agreement, type 1 the privacy policy, over the agreement dialog. */
class AgreementClickListener(private val owner: AgreementDialog, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.showContentDialog(if (type == 0) 1 else 2)
    }
}
