package model

import androidx.annotation.StringRes

/**
 * One row of the settings list: its title (which also tells the rows apart), its value and
 * whether its mark is shown.
 */
data class SettingItem(
    @StringRes val titleRes: Int,
    val value: String? = null,
    val selected: Boolean = false,
)
