package holder

/** A cell's state holder, told to refresh itself. */
interface StatusItemHolder {
    fun refresh()
}
