/*
 * Applies each upstream reducer in order to the store's current state, writes the result back,
 * then emits it.
 */
package app.udf

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlatReduceFlow<State : UdfState>(
	private val upstream: Flow<Reducer<State>>,
	private val store: StateStore<*, State>
) : Flow<State> {

	override suspend fun collect(collector: FlowCollector<State>) {
		upstream.collect { reducer ->
			store.apply {
				val next = reducer.apply(state)
				state = next
				collector.emit(next)
			}
		}
	}
}
