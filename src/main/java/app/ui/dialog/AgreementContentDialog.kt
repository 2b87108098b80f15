/*
 * Shows the text of one of two agreements in a dialog with no title bar. onCreateView binds the
 * layout, picks an asset file and title from agreementType, and starts a loading spinner. It then
 * reads the asset on an IO coroutine and switches to the main thread to fill in the title and
 * scrollable content and hide the spinner. agreementType must be set before the dialog is shown,
 * because a value of zero or less closes it at once.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import bindings.ChildViews
import com.hx.castsink.databinding.AgreementContentBinding
import com.hx.castsink.widget.LoadingView
import com.hx.castsink.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogConfig
import util.AssetReader

class AgreementContentDialog : DialogFragment() {

    lateinit var binding: AgreementContentBinding

    private var titleText : String? = null

    private var contentText : String? = null

    /**
     * 1 selects the user agreement and 2 the privacy policy; any other positive value loads the
     * user agreement file but sets no title.
     */
    var agreementType : Int = 0

    init {
        setStyle(STYLE_NO_TITLE, R.style.AppThemeBase)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_agreement_content, null, false)
        // bind the layout's views, remembering the first one that is missing
        var missingId = R.id.agreement_content
        // missingId always holds the id checked last, so if every lookup passes up to view_loading
        // and that one fails, the exception names view_loading.
        var inflated: AgreementContentBinding? = null
        val contentView = ChildViews.find(view, R.id.agreement_content) as TextView?
        if (contentView != null) {
            missingId = R.id.agreement_title
            val titleView = ChildViews.find(view, R.id.agreement_title) as TextView?
            if (titleView != null) {
                missingId = R.id.frame_loading
                val loadingFrame = ChildViews.find(view, R.id.frame_loading) as FrameLayout?
                if (loadingFrame != null) {
                    missingId = R.id.view_loading
                    val loadingSpinner = ChildViews.find(view, R.id.view_loading) as LoadingView?
                    if (loadingSpinner != null) {
                        inflated = AgreementContentBinding(
                            view as LinearLayout, contentView, titleView, loadingFrame, loadingSpinner)
                    }
                }
            }
        }
        binding = inflated ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId))
        // A type of zero or less dismisses and returns no view, so no asset is read.
        if (agreementType <= 0) {
            dismiss()
            return null
        }
        // Clearing before starting restarts the spinner from its first frame even if an animation
        // was already attached.
        binding.loadingView.indicator.run {
            clearAnimation()
            startAnimation(binding.loadingView.loadingAnimation)
        }
        binding.loadingView.visibility = View.VISIBLE
        // For example, type 2 sets the title to the app name followed by the privacy-policy suffix
        // and reads privacy_agreement.txt.
        val fileName = when (agreementType) {
            1 -> {
                titleText = "${getString(R.string.app_name)}用户服务协议"
                "user_agreement.txt"
            }
            2 -> {
                titleText = "${getString(R.string.app_name)}用户隐私保护政策"
                "privacy_agreement.txt"
            }
            else -> "user_agreement.txt"
        }
        // read the agreement text in the background, then show it on the main thread
        lifecycleScope.launch(Dispatchers.IO){
            flow<String?> {
                // Logs only when the configured level is 1 or lower.
                if (1 >= LogConfig.level) {
                    Log.i("AgreementContentDialog", "assets", null)
                }
                // The flow emits exactly once, so collect runs once with the asset text, which the
                // flow type allows to be null.
                emit(AssetReader.read(fileName))
            }.collect {
                // View changes leave the IO dispatcher here; contentText keeps the loaded text on
                // the dialog.
                withContext(Dispatchers.Main){
                    contentText = it
                    binding.run {
                        title.text = titleText
                        // Hides both the frame and the spinner and stops its animation, undoing
                        // the setup done before the load.
                        loadingLayout.visibility = View.GONE
                        loadingView.indicator.clearAnimation()
                        loadingView.visibility = View.GONE

                        content.run {
                            text = contentText
                            // With this movement method the TextView scrolls long text itself, and
                            // requesting focus lets it take key input.
                            movementMethod = ScrollingMovementMethod.getInstance()
                            requestFocus()
                        }
                    }
                }
            }
        }
        return binding.root
    }
}
