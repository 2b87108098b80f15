/*
 * Keeps the decode mode in the app's shared settings, so every reader sees the last value written.
 * The single instance is built lazily on first use.
 */
package cast

import com.hx.castsink.App
import com.hx.castsink.R
import settings.AppSettings

/**
 * The one stored decode mode that the settings and both video players read and write:
 * 0 auto, 1 hardware (the system player), 2 software.
 */
class CastConfig private constructor() {

    /**
     * Reads 0, auto, until a mode has been written; the setter stores any int it gets.
     */
    var playerMode: Int
        get() = AppSettings.store.sharedPreferences.getInt(KEY_PLAYER_MODE, 0)
        set(value) = AppSettings.store.edit(true) { it.putInt(KEY_PLAYER_MODE, value) }

    /** Each mode with its display name, in list order. */
    val playerModes: Map<Int, String>
        get() = linkedMapOf(
            0 to App.instance.getString(R.string.player_mode_auto),
            1 to App.instance.getString(R.string.player_mode_hard),
            2 to App.instance.getString(R.string.player_mode_soft),
        )

    companion object {
        private const val KEY_PLAYER_MODE = "player_mode"

        val instance: CastConfig by lazy { CastConfig() }
    }
}
