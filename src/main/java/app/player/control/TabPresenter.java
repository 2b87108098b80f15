/*
 * Presents the tab row of option groups, showing each group's title and tracking which tab index
 * was last selected. New tabs start in the unselected look, a dimmer white, and resetTabView
 * restores that look. selectedPosition starts at -1 and is updated by the tab panel and the focus
 * handler when a different tab takes the selection.
 */
package app.player.control;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.dlna.ListPresenterBase;

import com.android.cast.R;

public final class TabPresenter extends ListPresenterBase {
    public final int focusedColor;
    public final int selectedColor;
    public int selectedPosition;
    public final int unselectedColor;

    public TabPresenter(Context context) {
        Resources res = context.getResources();
        selectedPosition = -1;
        unselectedColor = res.getColor(R.color.white_60);
        selectedColor = res.getColor(R.color.white_100);
        // Selected and focused tabs read the same color resource; only unselected tabs are dimmer.
        focusedColor = res.getColor(R.color.white_100);
    }

    public final void resetTabView(TabViewHolder holder) {
        holder.dividerView.setVisibility(View.GONE);
        holder.nameView.setTextColor(unselectedColor);
    }

    @Override
    public final Presenter createPresenter() {
        return new TabItemPresenter();
    }

    public static final class TabViewHolder extends Presenter.ViewHolder {
        public final View dividerView;
        public final TextView nameView;

        public TabViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    /**
     * The class is non-static so binding can reach the enclosing presenter's resetTabView and
     * unselected color.
     */
    public final class TabItemPresenter extends Presenter {
        @Override
        public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.airplay_item_player_option_tab, parent, false);
            return new TabViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            if (holder instanceof TabViewHolder && item instanceof OptionGroup) {
                TabViewHolder tabHolder = (TabViewHolder) holder;
                OptionGroup group = (OptionGroup) item;
                tabHolder.nameView.setText(group.title);
                // Binding always resets the look, so a recycled view never keeps a divider or
                // highlight from another tab; focus handling reapplies the highlight.
                TabPresenter.this.resetTabView(tabHolder);
            }
        }

        @Override
        public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
        }
    }
}
