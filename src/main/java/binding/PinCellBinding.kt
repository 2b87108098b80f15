/*
 * Gives callers the root view of one pin cell layout.
 */
package binding

import android.view.View

/** The views of one cell. */
interface PinCellBinding {
    val root: View
}
