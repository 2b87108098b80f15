/*
 * Makes every list of this kind start with its own GridItemListener as adapter listener. It finds
 * the view holder for a position by scanning the holders that the listener currently has bound.
 */
package app.dlna;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import java.util.Collection;

/**
 * An ItemListAdapter whose items get their click, focus and key handling from a GridItemListener.
 * A user that wants the adapter's ViewHolderTracker instead sets it with setAdapterListener(listener).
 */
public abstract class ListPresenterBase extends ItemListAdapter {
    public final GridItemListener gridListener = new GridItemListener();

    public ListPresenterBase() {
        setAdapterListener(gridListener);
    }

    public final void setItems(Collection items) {
        replaceItems(items);
    }

    /** The bound view holder at position, or null. */
    public final Presenter.ViewHolder getViewHolder(int position) {
        // A linear scan over the holders the listener has bound, so a position that is not bound
        // gives null.
        for (Object item : gridListener.boundHolders) {
            ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) item;
            if (holder.getPosition() == position) {
                return holder.getViewHolder();
            }
        }
        return null;
    }
}
