/*
 * Inflates dialog_agreement into an optional parent and looks each child up by id once, giving
 * callers direct references to the text, the loading frame and spinner, and the four buttons.
 */
package com.hx.castsink.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hx.castsink.R
import com.hx.castsink.widget.LoadingView

/** The views of dialog_agreement: the text, its spinner and the four buttons. */
class AgreementBinding(
    val root: View,
    val contentText: TextView,
    val loadingFrame: View,
    val loadingView: LoadingView,
    val userAgreementButton: TextView,
    val agreeButton: TextView,
    val declineButton: TextView,
    val privacyButton: TextView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AgreementBinding {
            // With attachToParent true, inflate adds the view to parent and returns the parent, so
            // root and the lookups below then cover the parent's whole tree.
            val view = inflater.inflate(R.layout.dialog_agreement, parent, attachToParent)
            // Ids differ from field names: declineButton comes from tvNotAgree and loadingFrame
            // from frame_loading.
            return AgreementBinding(
                view, view.findViewById(R.id.tvContent), view.findViewById(R.id.frame_loading),
                view.findViewById(R.id.view_loading), view.findViewById(R.id.tvUserAgreement),
                view.findViewById(R.id.tvAgree), view.findViewById(R.id.tvNotAgree),
                view.findViewById(R.id.tvPrivacyAgreement),
            )
        }
    }
}
