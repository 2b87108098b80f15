/*
 * Builds the horizontal tab row of the player's option menu. It fills the row with the default
 * option groups and wires a tab handler for focus and a command for switch keys, both with kind 1.
 * updateTabSelection restyles the tab at the grid's current position and resets the previously
 * selected tab. requestPanelFocus moves focus into the row and tells the controller this panel is
 * selected.
 */
package app.player.control;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;

import app.dlna.GridItemListener;
import app.player.panel.BasePanel;

import com.fenvinia.video.MediaController;

public final class OptionTabPanel extends BasePanel {
    public HorizontalGridView tabGrid;
    public TabPresenter tabPresenter;

    public OptionTabPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
    }

    @Override
    public final void findViews() {
        // The panel's root view is itself the grid. bindListeners reads the presenter created
        // here, so findViews has to run before it.
        tabGrid = (HorizontalGridView) view;
        tabPresenter = new TabPresenter(context);
        tabPresenter.setItems(TabItems.defaults);
        tabGrid.setAdapter(tabPresenter);
    }

    @Override
    public final void bindListeners() {
        TabPresenter presenter = tabPresenter;
        OptionEventHandler handler = new OptionEventHandler(this, 1);
        GridItemListener listener = presenter.gridListener;
        listener.focusListener = handler;
        listener.keyListener = new ControllerCommand(this, 1);
    }

    public final void updateTabSelection(boolean selected) {
        TabPresenter presenter = tabPresenter;
        int index = tabGrid.getSelectedPosition();
        Presenter.ViewHolder holder = presenter.getViewHolder(index);
        if (holder instanceof TabPresenter.TabViewHolder) {
            TabPresenter.TabViewHolder tabHolder = (TabPresenter.TabViewHolder) holder;
            // A focused tab shows the divider and the focused color; otherwise the current tab
            // goes back to the unselected look.
            if (selected) {
                tabHolder.dividerView.setVisibility(View.VISIBLE);
                tabHolder.nameView.setTextColor(presenter.focusedColor);
            } else {
                presenter.resetTabView(tabHolder);
            }
        }
        // The stored index lets a later change reset the previous tab. For example, grid position
        // 3 with stored position 1 resets tab 1 and stores 3. The stored value starts at -1.
        int previousIndex = presenter.selectedPosition;
        if (index != previousIndex) {
            Presenter.ViewHolder oldHolder = presenter.getViewHolder(previousIndex);
            if (oldHolder instanceof TabPresenter.TabViewHolder) {
                presenter.resetTabView((TabPresenter.TabViewHolder) oldHolder);
            }
            presenter.selectedPosition = index;
        }
    }

    public final void requestPanelFocus() {
        // Nothing happens when the panel is unavailable or the row has no children.
        if (isAvailable() && tabGrid.getChildCount() > 0) {
            tabGrid.requestFocus();
            ((MediaController) owner).onItemSelected(this);
        }
    }
}
