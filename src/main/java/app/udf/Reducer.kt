package app.udf

/**
 * reducer 根据从 intent 接收到的事件构建一个新的 state。
 */
interface Reducer<R> {

	/**
	 * FlatReduceFlow passes the store's current state here.
	 */
	fun apply(state: R): R
}
