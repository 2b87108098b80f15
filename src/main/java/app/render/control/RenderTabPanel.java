/*
 * Runs the tab row of the DLNA controller and keeps one tab marked as selected.
 * tabPresenter.selectedPosition names that tab, and moveSelection restores the old tab's look
 * whenever the selection changes. A focus change restyles the tab and, for a group that is not
 * already open, replaces the option row's items.
 */
package app.render.control;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import app.dlna.ItemSelectionListener;
import app.dlna.ViewHolderTracker;
import app.player.control.OptionEventHandler;
import app.player.control.OptionGroup;
import app.player.control.TabItems;
import app.player.control.TabPresenter;
import app.player.panel.BasePanel;

import com.melnotor.mediarender.video.MediaController;

/**
 * The DLNA controller's tab row of option groups. Focusing a tab marks it and loads its options
 * into the option row once; edge keys go to OptionEventHandler.
 */
public final class RenderTabPanel extends BasePanel implements ItemSelectionListener {
    public HorizontalGridView tabGrid;
    public TabPresenter tabPresenter;

    public RenderTabPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
    }

    @Override
    public void findViews() {
        tabGrid = (HorizontalGridView) view;
        tabPresenter = new TabPresenter(context);
        tabPresenter.setAdapterListener(tabPresenter.listener);
        tabPresenter.setItems(TabItems.defaults);
        tabGrid.setAdapter(tabPresenter);
    }

    @Override
    public void bindListeners() {
        ViewHolderTracker listener = tabPresenter.listener;
        listener.itemFocusListener = this;
        listener.edgeListener = new OptionEventHandler(this, 3);
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, int position, boolean selected) {
        if (itemViewHolder instanceof TabPresenter.TabViewHolder) {
            TabPresenter.TabViewHolder holder = (TabPresenter.TabViewHolder) itemViewHolder;
            if (selected) {
                // A focused tab hides its divider and takes the selected color. The divider shows
                // only on a tab that setActive marked as active.
                holder.dividerView.setVisibility(View.GONE);
                holder.nameView.setTextColor(tabPresenter.selectedColor);
                moveSelection(position);
            } else {
                // Losing focus restores the default look, but selectedPosition keeps pointing at
                // this tab until another tab takes over.
                tabPresenter.resetTabView(holder);
            }
        }
        if (selected && item instanceof OptionGroup) {
            MediaController controller = (MediaController) owner;
            controller.resetHideTimer();
            OptionGroup group = (OptionGroup) item;
            // Items are replaced only for a different group, so focusing the open tab again does
            // not reload the option row.
            if (controller.optionGroup != group) {
                controller.optionGroup = group;
                controller.optionController.presenter.setItems(group.items);
            }
        }
    }

    /** true marks the current tab as the one whose options are open; false resets it. */
    public void setActive(boolean active) {
        int index = tabGrid.getSelectedPosition();
        // When no TabViewHolder is found, only the selection moves.
        Presenter.ViewHolder holder = tabPresenter.getViewHolderAt(index);
        if (holder instanceof TabPresenter.TabViewHolder) {
            TabPresenter.TabViewHolder tabHolder = (TabPresenter.TabViewHolder) holder;
            if (active) {
                tabHolder.dividerView.setVisibility(View.VISIBLE);
                // A divider with focusedColor is the active look, which differs from the
                // selectedColor look of a tab that holds focus.
                tabHolder.nameView.setTextColor(tabPresenter.focusedColor);
            } else {
                tabPresenter.resetTabView(tabHolder);
            }
        }
        moveSelection(index);
    }

    private void moveSelection(int index) {
        int previous = tabPresenter.selectedPosition;
        // For the same index nothing is reset, so the current tab keeps the look it was just
        // given.
        if (index != previous) {
            // The old tab is restyled only if its holder is still bound; in every case the new
            // index is stored.
            Presenter.ViewHolder old = tabPresenter.getViewHolderAt(previous);
            if (old instanceof TabPresenter.TabViewHolder) {
                tabPresenter.resetTabView((TabPresenter.TabViewHolder) old);
            }
            tabPresenter.selectedPosition = index;
        }
    }

    @Override
    public void requestPanelFocus() {
        // An empty row is not focused, and the controller is told only when focus has been
        // requested.
        if (isAvailable() && tabGrid.getChildCount() > 0) {
            tabGrid.requestFocus();
            ((MediaController) owner).onControllerSelected(this);
        }
    }
}
