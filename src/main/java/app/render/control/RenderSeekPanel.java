/*
 * Wires the play row's SeekView to MediaController: a committed position goes to the player, and
 * key handling keeps the public seeking flag in step with a held Left or Right key. Down hands
 * focus to the tab row.
 */
package app.render.control;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.player.panel.BasePanel;
import app.util.Logger;

import com.android.cast.R;
import com.hd.player.core.IjkVideoView;
import com.melnotor.mediarender.ui.SeekView;
import com.melnotor.mediarender.video.MediaController;

/**
 * The DLNA controller's play row: play-state icon, seek bar and duration. A committed seek goes to
 * the player; Down moves to the tab row and opens the options.
 */
public final class RenderSeekPanel extends BasePanel {
    public boolean seeking;
    public SeekView seekView;
    public TextView durationView;
    public View playStateView;

    public RenderSeekPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
    }

    @Override
    public void findViews() {
        playStateView = view.findViewById(R.id.playState);
        seekView = view.findViewById(R.id.playSeek);
        durationView = view.findViewById(R.id.playDuration);
    }

    @Override
    public void bindListeners() {
        seekView.setOnSeekListener(position -> {
            MediaController controller = (MediaController) owner;
            // Any seek counts as activity, so the controller's hide timer restarts.
            controller.resetHideTimer();
            seeking = false;
            IjkVideoView videoView = controller.videoView;
            if (videoView != null) {
                // The position is narrowed to int for seekTo. If there is no player, the seek is
                // dropped.
                videoView.seekTo((int) position);
            }
        });
        seekView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // The thumb stays where the keys move it, not where the player is, until released.
                seeking = event.getAction() == KeyEvent.ACTION_DOWN;
                // Returning false lets SeekView still handle Left and Right itself and move the
                // thumb.
                return false;
            }
            // Only the press of Down is acted on; its release and all other keys pass through.
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }
            seeking = false;
            MediaController controller = (MediaController) owner;
            Logger.renderLog.debug(String.format("%s switchToOptionController", "NewMediaController"));
            controller.hideTitle();
            // The hide animation is cancelled before the show animation starts, so the two never
            // run at once.
            controller.hideAnimator.cancel();
            controller.showAnimator.start();
            controller.tabController.requestPanelFocus();
            // The key is consumed, so the default focus search does not also move focus away from
            // the seek bar.
            return true;
        });
    }

    /** Pause icon while playing, play icon otherwise. */
    public void setPlaying(boolean playing) {
        playStateView.setBackgroundResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
