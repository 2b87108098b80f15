package app.udf

/**
 * A screen's state in the UDF store: the reducers turn one state into the next.
 */
interface UdfState
