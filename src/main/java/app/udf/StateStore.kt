package app.udf

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.shareIn
import kotlin.coroutines.CoroutineContext

/**
 * 依次把收到的 intent 转换为 reducer，并把 reduce 得到的 state 共享出去。
 */
class StateStore<Intent : UdfIntent<State>, State : UdfState>(
	initialState: State,
	scope: CoroutineScope,
	started: SharingStarted,
	replay: Int,
	context: CoroutineContext
) {

	/**
	 * Replays the last intent, so one sent before stateFlow's upstream subscribes isn't lost.
	 */
	internal val intentFlow = MutableSharedFlow<Intent>(replay = 1)

	var state: State = initialState

	val stateFlow: SharedFlow<State> = FlatReduceFlow(
		intentFlow.flatMapConcat { intent ->
			Log.i("UDF", "接收到 udf intent $intent")
			// flatMapConcat drains one intent's reducers before the next starts, so reductions
			// never interleave.
			intent.reducers()
		},
		this
	).flowOn(context).shareIn(scope, started, replay)
}
