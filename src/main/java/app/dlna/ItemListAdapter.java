/*
 * Base ItemBridgeAdapter that builds its own ArrayObjectAdapter from the subclass's presenter and
 * installs a ViewHolderTracker as its adapter listener. Items are swapped in with replaceItems,
 * and getViewHolderAt looks a position up among the tracker's bound holders.
 */
package app.dlna;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * 数据由{@link #adapter}提供，已绑定的ViewHolder由{@link #listener}记录
 */
public abstract class ItemListAdapter extends ItemBridgeAdapter {

    public ArrayObjectAdapter adapter;

    public ViewHolderTracker listener;

    public ItemListAdapter() {
        listener = new ViewHolderTracker();
        // createPresenter is called from this constructor, before the subclass's own field
        // initializers run, so an override must not rely on those fields.
        adapter = new ArrayObjectAdapter(createPresenter());
        setAdapterListener(listener);
        setAdapter(adapter);
    }

    public abstract Presenter createPresenter();

    /**
     * @param position 列表内某一项，从 0 开始
     * @return 位置为 position 的已绑定ViewHolder，没有则为 null
     */
    public final Presenter.ViewHolder getViewHolderAt(int position) {
        ViewHolderTracker listener = this.listener;
        ArrayList holders = listener.boundHolders;
        if (holders != null && holders.size() > 0) {
            // A linear scan that returns the first bound holder whose current position matches.
            // Positions not bound at the moment give null.
            for (Object item : listener.boundHolders) {
                ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) item;
                if (holder != null && holder.getPosition() == position) {
                    return holder.getViewHolder();
                }
            }
        }
        return null;
    }

    public final void replaceItems(Collection data) {
        // A null collection leaves the items unchanged, while an empty one clears them.
        if (data == null) {
            return;
        }
        adapter.clear();

        ArrayObjectAdapter adapter = this.adapter;

        Objects.requireNonNull(adapter);
        if (data.size() != 0) {
            adapter.addAll(0, data);
        }
    }
}
