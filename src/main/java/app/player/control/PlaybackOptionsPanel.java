/*
 * Builds the row of choices for the current option group, using the option item presenter with 48
 * dp spacing. It wires a focus router, a click handler that applies the chosen option, and a
 * command for switch keys. updateSelection moves the checked mark from one index to another and
 * redraws both entries.
 */
package app.player.control;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import app.dlna.GridItemListener;
import app.player.panel.BasePanel;
import app.ui.FocusRouter;
import app.util.Logger;

import java.util.Objects;

public final class PlaybackOptionsPanel extends BasePanel {
    public HorizontalGridView gridView;
    public OptionPresenterSelector presenter;

    public PlaybackOptionsPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
    }

    @Override
    public final void findViews() {
        gridView = (HorizontalGridView) view;
        presenter = new OptionPresenterSelector();
        gridView.setAdapter(presenter);
        gridView.setHorizontalSpacing((int) Logger.dpToPx(48f));
    }

    @Override
    public final void bindListeners() {
        OptionPresenterSelector selector = presenter;
        FocusRouter focusRouter = new FocusRouter(this, 1);
        GridItemListener listener = selector.gridListener;
        listener.focusListener = focusRouter;
        listener.clickListener = new OptionEventHandler(this, 0);
        listener.keyListener = new ControllerCommand(this, 0);
    }

    public final void updateSelection(int oldIndex, int newIndex) {
        OptionPresenterSelector selector = presenter;
        Objects.requireNonNull(selector);
        // Out-of-range indices yield null, and the mark moves only when both positions hold option
        // items. For example, an old index of -1 leaves every item unchanged.
        Object oldItem = (oldIndex < 0 || oldIndex >= selector.adapter.size()) ? null : selector.adapter.get(oldIndex);
        Object newItem = (newIndex < 0 || newIndex >= selector.adapter.size()) ? null : selector.adapter.get(newIndex);
        if (oldItem instanceof OptionItem && newItem instanceof OptionItem) {
            ((OptionItem) oldItem).selected = false;
            ((OptionItem) newItem).selected = true;
            // Both positions are rebound so the presenter redraws their indicators.
            presenter.notifyItemChanged(oldIndex);
            presenter.notifyItemChanged(newIndex);
        }
    }
}
