/*
 * Checks whether the caller is on the main looper. On the main looper the toast is shown at once;
 * otherwise it is posted through one shared main-thread Handler.
 */
package util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows toasts from any thread: the toast is made and shown on the main thread.
 */
object CoroutineDispatchHelper {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showToast(context: Context, text: CharSequence, duration: Int) {
        // Uses the application context so a posted toast does not hold an activity; if that is
        // null, the given context is used.
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show()
        } else {
            // Posted work runs later, so the toast appears only after this call has returned.
            mainHandler.post { Toast.makeText(appContext, text, duration).show() }
        }
    }

    fun showMessage(context: Context, resId: Int) {
        // The text is resolved on the calling thread, before any post.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT)
    }
}
