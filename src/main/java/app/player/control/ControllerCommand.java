/*
 * Handles item selection and directional switch keys for a player controller's panels, casting the
 * stored owner to a panel type chosen by kind. Kind 0 treats the owner as the playback options row
 * and returns focus to the tab row on direction 1. Any other kind treats it as the tab row, moving
 * to the seek panel on direction 1 or into the options grid on direction 3. Each switch first
 * restarts the controller's hide timer.
 */
package app.player.control;

import androidx.leanback.widget.Presenter;

import app.dlna.ItemSelectionListener;
import app.dlna.KeyNavigationListener;
import app.player.panel.BasePanel;
import app.render.control.RenderOptionsPanel;
import app.util.Logger;

import com.fenvinia.video.MediaController;

public final class ControllerCommand implements KeyNavigationListener, ItemSelectionListener {
    public final int kind;
    public final Object owner;

    public ControllerCommand(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, int index, boolean selected) {
        // Selection handling casts the owner to a render options panel whatever the kind. Only a
        // selected item restarts the hide timer; deselection does nothing.
        BasePanel panel = (RenderOptionsPanel) owner;
        if (selected) {
            ((com.melnotor.mediarender.video.MediaController) panel.owner).resetHideTimer();
        }
    }

    @Override
    public final void handleSwitch(int direction) {
        BasePanel panel;
        switch (kind) {
            case 0:
                panel = (PlaybackOptionsPanel) owner;
                ((MediaController) panel.owner).resetHideTimer();
                MediaController controller = (MediaController) panel.owner;
                // From the options row, switch direction 1 hands focus back to the tab row.
                if (direction == 1) {
                    controller.tabsPanel.requestPanelFocus();
                }
                break;
            default:
                panel = (OptionTabPanel) owner;
                ((MediaController) panel.owner).resetHideTimer();
                MediaController mc = (MediaController) panel.owner;
                if (direction == 1) {
                    Logger.castLog.debug(String.format("%s switchToPlayController", "NewMediaController"));
                    mc.showTitle();
                    // Any running show animation is cancelled before the hide animation starts, so
                    // the two never animate together.
                    mc.showAnimator.cancel();
                    mc.hideAnimator.start();
                    PlaySeekPanel playPanel = mc.playPanel;
                    playPanel.seekView.requestFocus();
                    ((MediaController) playPanel.owner).onItemSelected(playPanel);
                } else if (direction == 3) {
                    PlaybackOptionsPanel settingsPanel = mc.optionsPanel;
                    // Focus enters the options grid only when the panel is available and the grid
                    // has at least one child; otherwise direction 3 is ignored.
                    if (settingsPanel.isAvailable() && settingsPanel.gridView.getChildCount() > 0) {
                        settingsPanel.gridView.requestFocus();
                        ((MediaController) settingsPanel.owner).onItemSelected(settingsPanel);
                    }
                }
                break;
        }
    }
}
