/*
 * Blinks the activity's focusedView until the scope's job stops being active. Each round waits 350
 * ms, shows the view, waits 400 ms, then hides it. The view is read from the activity at every
 * step, so the binder and key handlers steer the blink just by changing focusedView.
 */
package huawei.pwd.ui

import android.view.View
import com.hx.castsink.ui.huawei.HuaweiPwdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 循环闪烁当前焦点位置的提示视图
 */
class FocusBlinkLoop(private val activity: HuaweiPwdActivity) {
    suspend fun start(scope: CoroutineScope) {
        while (true) {
            // A scope with no Job yields null, and null == false is false, so in that case this
            // check never ends the loop.
            if (scope.coroutineContext[Job]?.isActive == false) {
                break
            }
            try {
                withContext(Dispatchers.Default) {
                    delay(350L)
                }
                activity.focusedView?.visibility = View.VISIBLE
                withContext(Dispatchers.Default) {
                    delay(400L)
                }
                activity.focusedView?.visibility = View.GONE
            } catch (ignore: Throwable) {
            }
        }
    }
}
