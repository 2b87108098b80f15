/*
 * Abstract Fragment base whose two constructors pass straight to Fragment's own.
 */
package app.launcher

import androidx.fragment.app.Fragment

abstract class BaseLayoutFragment : Fragment {
    constructor() : super()

    constructor(layoutId: Int) : super(layoutId)
}
