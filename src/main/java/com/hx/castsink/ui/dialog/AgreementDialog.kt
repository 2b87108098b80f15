/*
 * Full-screen agreement dialog that shows a loading indicator until LauncherViewModel's
 * agreementState emits text, then shows the text and focuses the decline button. Clicks go to
 * listener objects from app.ui.dialog, each given this fragment and an int. showContentDialog
 * opens a child AgreementContentDialog for an id. The host activity becomes the listener if it
 * implements AgreementListener. Hiding loadingFrame is the signal onResume uses to tell that the
 * text has loaded.
 */
package com.hx.castsink.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.launcher.LauncherViewModel
import app.ui.dialog.AgreementClickListener
import app.ui.dialog.AgreementContentDialog
import app.ui.dialog.AgreeClickListener
import app.ui.dialog.DialogClickListener
import com.hx.castsink.R
import com.hx.castsink.databinding.AgreementBinding
import kotlinx.coroutines.flow.collectLatest

class AgreementDialog : DialogFragment() {

    companion object {
    }

    lateinit var binding: AgreementBinding

    private val viewModel: LauncherViewModel by activityViewModels()

    interface AgreementListener {
        fun onAgree()
        fun onDecline()
    }

    var listener: AgreementListener? = null

    init {
        // setStyle has to run before the dialog is created, so it is called in init.
        setStyle(STYLE_NORMAL, R.style.dialog_fullscreen_transparent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With as?, listener stays null when the host context does not implement
        // AgreementListener.
        listener = context as? AgreementListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AgreementBinding.inflate(inflater,null,false)
        // Clearing first makes the indicator animation restart from its start.
        binding.loadingView.indicator.clearAnimation()
        binding.loadingView.indicator.startAnimation(binding.loadingView.loadingAnimation)
        binding.loadingView.visibility = View.VISIBLE

        // These listeners consume D-pad presses that would move focus past the outer buttons.
        binding.userAgreementButton.setOnKeyListener(LeftEdgeKeyListener())
        binding.agreeButton.setOnKeyListener(RightEdgeKeyListener())

        // Both agreement buttons use AgreementClickListener and differ only in the int, 0 here and
        // 1 for privacyButton.
        binding.userAgreementButton.setOnClickListener(AgreementClickListener(this,0))
        binding.agreeButton.setOnClickListener(AgreeClickListener(this,0))
        binding.declineButton.setOnClickListener(DialogClickListener(this,0))
        binding.privacyButton.setOnClickListener(AgreementClickListener(this,1))

        // Once the agreement text arrives, hide the loading state and show it
        lifecycleScope.launchWhenStarted {
            // Each emission replaces the shown text and moves focus back to declineButton.
            viewModel.agreementState.collectLatest{
                // Hiding loadingFrame also tells onResume that the text has loaded.
                binding.loadingFrame.visibility = View.GONE
                binding.loadingView.indicator.clearAnimation()
                binding.loadingView.visibility = View.GONE
                binding.contentText.text = it
                binding.declineButton.requestFocus()
            }
        }
        return binding.root
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Focus goes back to declineButton only once the text has loaded.
        if(binding.loadingFrame.visibility == View.GONE){
            binding.declineButton.requestFocus()
        }
    }

    fun showContentDialog(id:Int){
        // The tag includes the id, so each id keeps its own child dialog.
        val tag = "AgreementContentDialog-${id}"
        var content = childFragmentManager.findFragmentByTag(tag)
        // The !is check handles both a missing fragment and a fragment of another type. It also
        // smart-casts content for show.
        if(content !is AgreementContentDialog){
            content = AgreementContentDialog().also {
                it.agreementType = id
            }
        }
        content.show(childFragmentManager, tag)
    }
}
