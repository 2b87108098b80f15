package ext

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts the activity that block sets on a new Intent; outside an activity in a new task. */
inline fun Context.startActivityByIntent(block: Intent.() -> Unit) {
    val intent = Intent().apply(block)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}
