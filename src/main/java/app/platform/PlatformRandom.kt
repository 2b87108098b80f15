/*
 * Subclasses supply the generator, and every Kotlin draw goes through nextBits.
 */
package app.platform

import kotlin.random.Random

/** A Kotlin Random that draws its bits from the java.util.Random given by [impl]. */
abstract class PlatformRandom : Random() {
    abstract fun impl(): java.util.Random

    /**
     * Keeps the top bitCount bits of one nextInt, so bitCount 8 gives 0..255. The mask makes
     * bitCount 0 give 0.
     */
    override fun nextBits(bitCount: Int): Int = impl().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
