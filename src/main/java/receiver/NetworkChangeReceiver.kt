/*
 * Each time the receiver fires, it emits a freshly read network code into GlobalRepository's
 * network events.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hx.castsink.data.GlobalRepository
import network.NetworkDetector

/**
 * On each connectivity broadcast, hands the current network code to GlobalRepository, whose
 * network label follows it.
 */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // The code is read from the system when the broadcast arrives rather than from the
        // intent's extras, so it reflects the network at that moment.
        GlobalRepository.networkEvents.tryEmit(NetworkDetector.getNetInfo(context))
    }
}
