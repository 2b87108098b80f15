/*
 * Consumes D-pad up and left key-downs so focus can't leave a left-edge button.
 */
package com.hx.castsink.ui.dialog

import android.view.KeyEvent
import android.view.View

class LeftEdgeKeyListener: View.OnKeyListener{
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
       // Other keys and key-up events return false and pass through unchanged.
       return event.action == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
    }
}
