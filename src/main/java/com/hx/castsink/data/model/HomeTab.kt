package com.hx.castsink.data.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.hx.castsink.R
import com.hx.castsink.ui.home.fragment.TutorialsFragment
import com.hx.castsink.ui.settings.CastSettingsFragment
import kotlin.reflect.KClass

/**
 * Each tab binds its title string, selector icon and the Fragment class created for it. VOD, LIVE,
 * IPTV and APPLE all share TutorialsFragment; only CAST opens CastSettingsFragment.
 */
enum class HomeTab(
    @StringRes val nameRes: Int,
    @DrawableRes val drawableRes: Int,
    val fragmentClass: KClass<out Fragment>
) {
    VOD(
        nameRes = R.string.tab_name_vod,
        drawableRes = R.drawable.selector_tab_vod,
        fragmentClass = TutorialsFragment::class
    ),

    LIVE(
        nameRes = R.string.tab_name_live,
        drawableRes = R.drawable.selector_tab_live,
        fragmentClass = TutorialsFragment::class
    ),

    IPTV(
        nameRes = R.string.tab_name_iptv,
        drawableRes = R.drawable.selector_tab_iptv,
        fragmentClass = TutorialsFragment::class
    ),

    APPLE(
        nameRes = R.string.tab_name_apple,
        drawableRes = R.drawable.selector_tab_apple,
        fragmentClass = TutorialsFragment::class
    ),

    CAST(
        nameRes = R.string.tab_name_cast,
        drawableRes = R.drawable.selector_tab_cast,
        fragmentClass = CastSettingsFragment::class
    )
}
