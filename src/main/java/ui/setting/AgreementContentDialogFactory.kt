/*
 * Every call builds a separate dialog, so no dialog is shared between calls, and all of them get
 * the same agreementType.
 */
package ui.setting

import app.ui.dialog.AgreementContentDialog

/**
 * Each call builds a new dialog whose agreementType is set to index.
 */
class AgreementContentDialogFactory(private val index: Int) : () -> AgreementContentDialog {
    override fun invoke(): AgreementContentDialog {
        return AgreementContentDialog().also { it.agreementType = index }
    }
}
