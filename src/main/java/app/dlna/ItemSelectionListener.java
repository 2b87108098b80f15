/*
 * Callback reporting a selected leanback list item, its position and focus.
 */
package app.dlna;

public interface ItemSelectionListener {
    void onItemSelected(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus);
}
