package holder

/** A cell's state holder, told to dismiss itself. */
interface ColumnStateHolder {
    fun dismiss()
}
