package app.launcher

import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher pages share their behaviour by extending AppCompatActivity and add nothing here.
 */
abstract class LauncherBasePage : AppCompatActivity()
