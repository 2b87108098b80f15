package app.dlna;

/**
 * Receives the focused item with its view holder, position and the flag exactly as passed.
 */
public interface ItemFocusListener {
    void onItemFocused(androidx.leanback.widget.v0_2.a_2 itemViewHolder, Object item, int position, boolean canLoadMore);
}
