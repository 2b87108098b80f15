/*
 * Supplies the presenter that draws each entry in the playback options row. It inflates the option
 * item layout, shows the item's title, and shows the indicator only for the selected item.
 */
package app.player.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dlna.ListPresenterBase;

import com.android.cast.R;

public final class OptionPresenterSelector extends ListPresenterBase {
    @Override
    public final Presenter createPresenter() {
        return new OptionItemPresenter();
    }

    public static final class OptionItemPresenter extends Presenter {

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Passing false for attachToRoot leaves attaching the view to the grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.airplay_item_player_option_item, parent, false);
            return new OptionItemViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(ViewHolder viewHolder, Object item) {
            // Holders or items of other types are left untouched, so such a view keeps whatever it
            // showed before.
            if (viewHolder instanceof OptionItemViewHolder && item instanceof OptionItem) {
                OptionItemViewHolder holder = (OptionItemViewHolder) viewHolder;
                OptionItem optionItem = (OptionItem) item;
                holder.nameView.setText(optionItem.title);
                // Visibility is set in both branches because a recycled holder may still show the
                // indicator from an earlier item.
                if (optionItem.selected) {
                    holder.indicatorView.setVisibility(View.VISIBLE);
                } else {
                    holder.indicatorView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public final void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }

    public static final class OptionItemViewHolder extends Presenter.ViewHolder {
        public final TextView nameView;
        public final View indicatorView;

        public OptionItemViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            indicatorView = view.findViewById(R.id.indicator);
        }
    }
}
