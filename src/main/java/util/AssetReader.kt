package util

import com.hx.castsink.App

/** Reads the app's bundled texts from assets. */
object AssetReader {
    /** The whole asset [fileName] as UTF-8 text. */
    fun read(fileName: String): String =
        App.instance.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
