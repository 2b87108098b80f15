/*
 * Runs the option row of the DLNA controller; RenderTabPanel fills the row with the open group's
 * items. A click is checked against the group and player that MediaController holds, applied to
 * the IjkVideoView, and then recorded. Recording means the controller's index for that kind moves
 * and updateSelection moves the marker.
 */
package app.render.control;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import app.dlna.ItemClickListener;
import app.dlna.ToastHelper;
import app.dlna.ViewHolderTracker;
import app.player.control.ControllerCommand;
import app.player.control.OptionEventHandler;
import app.player.control.OptionGroup;
import app.player.control.OptionItem;
import app.player.control.OptionPresenterSelector;
import app.player.panel.BasePanel;
import app.util.Logger;
import cast.CastConfig;

import com.android.cast.R;
import com.hd.player.core.IjkVideoView;
import com.melnotor.mediarender.video.MediaController;

/**
 * The DLNA controller's option row for the open group. Choosing an option applies it to the
 * player (speed, decoder, aspect ratio) and moves the marker; Up goes back to the tab row.
 */
public final class RenderOptionsPanel extends BasePanel implements ItemClickListener {
    public HorizontalGridView gridView;
    public OptionPresenterSelector presenter;

    public RenderOptionsPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
    }

    @Override
    public void findViews() {
        gridView = (HorizontalGridView) view;
        presenter = new OptionPresenterSelector();
        // The presenter's own ViewHolderTracker becomes its adapter listener, so the listeners set
        // in bindListeners are the ones called.
        presenter.setAdapterListener(presenter.listener);
        gridView.setAdapter(presenter);
        gridView.setHorizontalSpacing((int) Logger.dpToPx(48f));
    }

    @Override
    public void bindListeners() {
        ViewHolderTracker listener = presenter.listener;
        listener.itemFocusListener = new ControllerCommand(this, 2);
        listener.itemClickListener = this;
        listener.edgeListener = new OptionEventHandler(this, 2);
    }

    @Override
    public void onItemClick(int index, Object item) {
        MediaController controller = (MediaController) owner;
        controller.resetHideTimer();
        OptionGroup group = controller.optionGroup;
        IjkVideoView videoView = controller.videoView;
        // An option that is already selected is ignored, so clicking the current choice never
        // applies it again. A null group or player means there is nothing to apply the option to.
        if (!(item instanceof OptionItem) || ((OptionItem) item).selected || group == null || videoView == null) {
            return;
        }
        Object value = ((OptionItem) item).value;
        if (group.kind == 1) {
            try {
                videoView.setSpeed((Float) value);
            } catch (Throwable th) {
                ToastHelper.show(controller.getContext(), R.string.not_support);
                return;
            }
            updateSelection(controller.speedIndex, index);
            controller.speedIndex = index;
        } else if (group.kind == 2) {
            // Decoder 0 and 1 play on player 0, 2 on player 3; a switch keeps the position.
            int mode = (Integer) value;
            int type = mode == 0 || mode == 1 ? 0 : 3;
            // Only a change of player type rebuilds playback. For example, going from mode 0 to
            // mode 1 keeps player 0 and only stores the mode.
            if (videoView.getPlayer() != type) {
                // Read before setPlayerType, so the new player can be sent back to the same
                // position.
                int position = videoView.getCurrentPosition();
                videoView.setPlayerType(type);
                videoView.seekTo(position);
            }
            CastConfig.Companion.getInstance().setPlayerMode(mode);
            updateSelection(controller.modeIndex, index);
            controller.modeIndex = index;
        } else if (group.kind == 3) {
            videoView.setAspectRatio((Integer) value);
            updateSelection(controller.scaleIndex, index);
            controller.scaleIndex = index;
        }
    }

    /** Moves the marker from oldIndex to newIndex when both are items of the row. */
    public void updateSelection(int oldIndex, int newIndex) {
        // If either index falls outside the row, nothing moves, and the new item is not marked
        // even though its value was applied.
        int size = presenter.adapter.size();
        if (oldIndex >= 0 && oldIndex < size && newIndex >= 0 && newIndex < size) {
            ((OptionItem) presenter.adapter.get(oldIndex)).selected = false;
            ((OptionItem) presenter.adapter.get(newIndex)).selected = true;
            presenter.notifyItemChanged(oldIndex);
            // Both positions are rebound, so the presenter redraws the two items with their new
            // flags.
            presenter.notifyItemChanged(newIndex);
        }
    }
}
