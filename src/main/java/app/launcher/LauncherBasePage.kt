package app.launcher

import e.h_2

/**
 * Launcher pages share their behaviour by extending h_2 and add nothing here.
 */
abstract class LauncherBasePage : h_2()
