/*
 * Sets the order of an agree click: the acceptance is saved first, so code run by onAgree can
 * already read allow_agreement as true.
 */
package app.ui.dialog

import android.view.View
import com.hx.castsink.ui.dialog.AgreementDialog
import settings.AppSettings

/** Agreeing: the agreement is stored as accepted, the dialog closes and its listener goes on. */
class AgreeClickListener(private val owner: AgreementDialog, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        AppSettings.store.edit(true) { it.putBoolean("allow_agreement", true) }
        owner.dismiss()
        owner.listener?.onAgree()
    }
}
