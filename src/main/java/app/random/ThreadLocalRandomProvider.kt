/*
 * Backs PlatformRandom with the calling thread's ThreadLocalRandom, fetched anew on each call so
 * every thread uses its own generator.
 */
package app.random

import app.platform.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : PlatformRandom() {

	override fun impl(): Random {
		return ThreadLocalRandom.current()
	}

	/**
	 * until is exclusive; from >= until throws IllegalArgumentException.
	 */
	override fun nextInt(from: Int, until: Int): Int {
		return ThreadLocalRandom.current().nextInt(from, until)
	}

	override fun nextLong(until: Long): Long {
		return ThreadLocalRandom.current().nextLong(until)
	}

	override fun nextLong(from: Long, until: Long): Long {
		return ThreadLocalRandom.current().nextLong(from, until)
	}

	override fun nextDouble(until: Double): Double {
		return ThreadLocalRandom.current().nextDouble(until)
	}
}
