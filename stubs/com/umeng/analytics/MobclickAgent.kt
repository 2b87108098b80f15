// Stand-in for Umeng analytics (MobclickAgent): events are only recorded and logged, never sent.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    /** The events counted so far, in order. */
    val events = mutableListOf<String>()

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        synchronized(events) { events.add(eventId) }
        Log.d("MobclickAgent", "onEvent: $eventId")
    }
}
