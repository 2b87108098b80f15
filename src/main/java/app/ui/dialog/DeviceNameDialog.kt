/*
 * Lets the user edit a custom device name in a dialog with no title bar. onCreateView binds the
 * layout, fills the input with the saved name and limits what can be typed. It then gives the
 * input, cancel and confirm views to separate listener classes that receive this dialog as owner.
 * Tapping the input goes through DialogClickListener type 1, which shows the soft keyboard.
 */
package app.ui.dialog

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import bindings.ChildViews
import clicks.OwnerClickListener
import com.hx.castsink.R
import com.hx.castsink.databinding.DeviceNameBinding
import common.CharacterFilter
import common.MaxLengthFilter
import settings.AppSettings

class DeviceNameDialog : DialogFragment() {

    lateinit var binding: DeviceNameBinding

    /**
     * Length limit handed to MaxLengthFilter together with the root context.
     */
    private val maxLength = 20

    /**
     * Callback for a submitted name; it starts as null until a caller assigns it.
     */
    var listener : OnNameSubmittedListener? = null

    init {
        setStyle(STYLE_NO_TITLE, R.style.AppThemeBase)
    }

    fun interface OnNameSubmittedListener {
        fun onNameSubmitted(name:String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_custom_device_name, null, false)
        // bind the layout's views, remembering the first one that is missing
        var missingId = R.id.agreement_title
        var inflated: DeviceNameBinding? = null
        if ((ChildViews.find(view, R.id.agreement_title) as TextView?) != null) {
            missingId = R.id.edtContent
            val inputView = ChildViews.find(view, R.id.edtContent) as EditText?
            if (inputView != null) {
                missingId = R.id.tvCancel
                val cancelView = ChildViews.find(view, R.id.tvCancel) as TextView?
                if (cancelView != null) {
                    missingId = R.id.tvSure
                    val confirmView = ChildViews.find(view, R.id.tvSure) as TextView?
                    if (confirmView != null) {
                        inflated = DeviceNameBinding(view as ConstraintLayout, inputView, cancelView, confirmView)
                    }
                }
            }
        }
        binding = inflated ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId))
        binding.apply {
            // A missing key yields the empty default, and the elvis operator covers a null return,
            // so name is never null.
            val name = AppSettings.store.sharedPreferences.getString("device_name_custom", "") ?: ""
            nameInput.run {
                setText(name)
                // Puts the cursor after the loaded text; for a saved name of 8 characters the
                // selection lands at index 8.
                setSelection(name.length)
            }
            nameInput.run {
                val filters = arrayOf<InputFilter>(
                    CharacterFilter(),
                    MaxLengthFilter(maxLength,root.context))
                // setFilters replaces any filters declared in the layout, so the character rule
                // and the 20-character limit are the only two that apply.
                setFilters(filters)
            }
            nameInput.setOnEditorActionListener(DeviceNameEditorListener(this@DeviceNameDialog))
            nameInput.setOnClickListener(DialogClickListener(this@DeviceNameDialog,1))
            cancel.setOnClickListener(OwnerClickListener(this@DeviceNameDialog,1))
            confirm.setOnClickListener(DialogActionListener(this@DeviceNameDialog,1))
        }
        return binding.root
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
