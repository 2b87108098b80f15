package holder

/** A cell's state holder, told to reset itself. */
interface ButtonStateHolder {
    fun reset()
}
