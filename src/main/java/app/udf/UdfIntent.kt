package app.udf

import kotlinx.coroutines.flow.Flow

/**
 * intent 是 Reducer 的中间态，返回的是 reducer 而不是 state。
 */
interface UdfIntent<US : UdfState> {

	/**
	 * Returned reducers are applied in order to the current state.
	 */
	fun reducers(): Flow<Reducer<US>>
}
