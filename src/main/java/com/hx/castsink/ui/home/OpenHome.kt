package com.hx.castsink.ui.home

import android.content.Context
import android.content.Intent
import com.hx.castsink.App

/** Opens the home screen. */
fun App.Companion.openHome(context: Context) {
    context.startActivity(Intent(context, HomeActivity::class.java))
}
