/*
 * Callback for focus changes on a leanback list item, with its position.
 */
package app.dlna;

public interface ItemFocusListener {
    void onItemFocused(androidx.leanback.widget.Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus);
}
