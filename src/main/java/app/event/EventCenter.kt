/*
 * Keeps one app-wide EventBus in EventCenter, built on a SharedFlow.
 */
package app.event

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The app's event bus: [post] hands an event to everyone collecting [events]; a sticky event also
 * stays for a collector that comes later, until the next event replaces it.
 */
class EventBus {
    private val flow = MutableSharedFlow<Any>(replay = 1, extraBufferCapacity = 16)

    val events: SharedFlow<Any> get() = flow

    fun post(sticky: Boolean, event: Any) {
        flow.tryEmit(event)
        // A plain event is emitted first and then dropped from the replay cache. Collectors
        // already listening receive it; collectors that start later do not.
        if (!sticky) flow.resetReplayCache()
    }
}

object EventCenter {
    val bus = EventBus()
}

/** Posted once the home screen's start-up chain has run all its tasks. */
class ChainFinishedEvent
