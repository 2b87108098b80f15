package viewmodel

/**
 * Copies every entry of initialExtras into this instance's extras on construction.
 */
class MutableCreationExtras(initialExtras: CreationExtras = Empty) : CreationExtras() {
    init {
        extras.putAll(initialExtras.extras)
    }
}
