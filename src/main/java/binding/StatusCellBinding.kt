/*
 * Exposes the root view of one inflated status cell.
 */
package binding

import android.view.View

/** The views of one cell. */
interface StatusCellBinding {
    val root: View
}
