package entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * What a tutorial page shows for its tab: the card title, the card icon, the description, the
 * header picture and the feature icons of its grid.
 */
data class HomeTabData(
    @StringRes val titleRes: Int,
    @DrawableRes val itemIconRes: Int,
    @StringRes val description: Int,
    @DrawableRes val headerIconRes: Int,
    val items: List<Int>,
)
