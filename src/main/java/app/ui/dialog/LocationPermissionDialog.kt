/*
 * Shows a translucent prompt before asking for location permission. Its confirm view starts the
 * request through DialogClickListener type 2, and OwnerClickListener type 2 handles the cancel
 * view. LocationPermissionCallback later dismisses this dialog, passes the outcome to listener and
 * then clears it.
 */
package app.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.hx.castsink.R
import androidx.fragment.app.DialogFragment
import bindings.ChildViews
import clicks.OwnerClickListener
import com.hx.castsink.databinding.DialogPermWarmBinding

class LocationPermissionDialog : DialogFragment() {

    /**
     * Receives true on grant and false on denial; the callback uses it once and then sets it to
     * null, so it must be assigned again before each request.
     */
    var listener: PermissionResultListener? = null

    lateinit var binding: DialogPermWarmBinding
    init {
        setStyle(STYLE_NO_TITLE, R.style.AppThemeBase_Translucent)
    }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val view = inflater.inflate(R.layout.dialog_perm_warm, null, false)
            // bind the layout's views, remembering the first one that is missing
            var missingId = R.id.cancel
            var inflated: DialogPermWarmBinding? = null
            val cancelView = ChildViews.find(view, R.id.cancel) as TextView?
            if (cancelView != null) {
                missingId = R.id.content
                val contentView = ChildViews.find(view, R.id.content) as TextView?
                if (contentView != null) {
                    missingId = R.id.setting
                    // The setting view becomes the binding's confirm view, which the permission
                    // request is wired to below.
                    val confirmView: View? = ChildViews.find(view, R.id.setting) as TextView?
                    if (confirmView != null) {
                        inflated = DialogPermWarmBinding(view as FrameLayout, cancelView, contentView, confirmView)
                    }
                }
            }
            binding = (inflated ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(missingId))).apply {
                confirm.setOnClickListener(DialogClickListener(this@LocationPermissionDialog,2))
                cancel.setOnClickListener(OwnerClickListener(this@LocationPermissionDialog,2))
            }
            return binding.root
        }

    /**
     * accepted is true only when the callback's onGranted runs.
     */
    fun interface PermissionResultListener {
        fun onResult(accepted: Boolean)
    }

    companion object{
        const val DEFAULT_FLAG = 0

    }
}
