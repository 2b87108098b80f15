/*
 * Function object that builds a new ProblemDialog each time showDialog calls it.
 */
package com.hx.castsink.ui.setting

import androidx.fragment.app.DialogFragment
import app.ui.dialog.ProblemDialog

object ProblemDialogProvider : () -> DialogFragment {

    override fun invoke(): DialogFragment {
        return ProblemDialog()
    }

}
