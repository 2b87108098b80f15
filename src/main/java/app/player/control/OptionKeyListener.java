/*
 * Watches the seek bar for a D-pad down press. On key down only, it clears the panel's seek flag,
 * hides the title, swaps the hide animation for the show animation and gives focus to the tab row.
 * It returns true to consume that press. It returns false for every other key or action, including
 * the key-up of the same button, so those reach the view's default handling.
 */
package app.player.control;

import android.view.KeyEvent;
import android.view.View;

import app.util.Logger;

import com.fenvinia.video.MediaController;

import java.util.Objects;

public final class OptionKeyListener implements View.OnKeyListener {
    public final PlaySeekPanel panel;

    public OptionKeyListener(PlaySeekPanel panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
            return false;
        }
        panel.seekActive = false;
        MediaController controller = (MediaController) panel.owner;
        Objects.requireNonNull(controller);
        Logger.castLog.debug(String.format("%s switchToOptionController", "NewMediaController"));
        controller.hideTitle();
        controller.hideAnimator.cancel();
        controller.showAnimator.start();
        controller.tabsPanel.requestPanelFocus();
        return true;
    }
}
