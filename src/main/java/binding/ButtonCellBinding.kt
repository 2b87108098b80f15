/*
 * Gives access to the root view of one inflated cell layout.
 */
package binding

import android.view.View

/** The views of one cell. */
interface ButtonCellBinding {
    val root: View
}
