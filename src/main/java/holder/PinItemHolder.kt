package holder

/** A cell's state holder, told to initialize itself. */
interface PinItemHolder {
    fun initialize()
}
