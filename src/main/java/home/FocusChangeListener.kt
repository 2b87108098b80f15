package home

import android.view.View
import android.view.ViewTreeObserver
import com.hx.castsink.ui.home.HomeActivity

/**
 * Lights the home screen's status bar while one of its items has focus and dims it otherwise.
 */
class FocusChangeListener(private val activity: HomeActivity) : ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        val statusBar = activity.binding.statusBar
        statusBar.alpha = if (newFocus in statusBar.views) 1f else 0.6f
    }
}
