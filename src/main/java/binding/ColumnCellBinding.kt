/*
 * Exposes the top view of a single column cell's layout.
 */
package binding

import android.view.View

/** The views of one cell. */
interface ColumnCellBinding {
    val root: View
}
