/*
 * Restarts the owning controller's hide timer when an item gains focus, reaching the controller
 * through the panel's owner.
 */
package app.ui;

import androidx.leanback.widget.Presenter;

import app.dlna.ItemFocusListener;
import app.player.panel.BasePanel;

import com.fenvinia.video.MediaController;

/**
 * Focus listener of a controller row (kind 1: the option row): a focused item keeps the
 * controller shown by restarting its hide timer.
 */
public final class FocusRouter implements ItemFocusListener {
    public final BasePanel owner;
    public final int kind;

    public FocusRouter(BasePanel owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onItemFocused(Presenter.ViewHolder itemViewHolder, Object item, int position, boolean selected) {
        // Losing focus does nothing, so each move restarts the timer once, for the item that gains
        // focus.
        if (selected) {
            ((MediaController) owner.owner).resetHideTimer();
        }
    }
}
