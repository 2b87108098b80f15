/*
 * Holds the seek bar, duration text and play-state icon of the player controller. A seek from the
 * bar restarts the hide timer, clears the seek flag and moves the video view to the chosen
 * position. A key listener on the bar handles the move down to the option tabs.
 */
package app.player.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.player.panel.BasePanel;

import com.melnotor.mediarender.ui.SeekView;
import com.fenvinia.video.MediaController;
import com.android.cast.R;
import com.hd.player.core.IjkVideoView;

public final class PlaySeekPanel extends BasePanel {
    public boolean seekActive;
    public SeekView seekView;
    public TextView durationView;
    public View playStateView;

    public PlaySeekPanel(Context context, ControllerOwner owner, View view) {
        super(context, owner, view);
        seekActive = false;
    }

    @Override
    public final void findViews() {
        playStateView = view.findViewById(R.id.playState);
        seekView = view.findViewById(R.id.playSeek);
        durationView = view.findViewById(R.id.playDuration);
    }

    @Override
    public final void bindListeners() {
        SeekView seekView = this.seekView;
        seekView.setOnSeekListener(new SeekView.OnSeekListener() {
            @Override
            public final void onSeek(long position) {
                ((MediaController) owner).resetHideTimer();
                PlaySeekPanel.this.seekActive = false;
                IjkVideoView videoView = ((MediaController) owner).videoView;
                if (videoView != null) {
                    // When the controller has no video view the seek is dropped; otherwise the
                    // long position is cast to int for the video view.
                    videoView.seekTo((int) position);
                }
            }
        });
        seekView.setOnKeyListener(new OptionKeyListener(this));
    }

    public final void setPlayingIcon(boolean playing) {
        // Playing shows the pause icon and paused shows the play icon, so the icon offers the next
        // action.
        int drawableRes = playing ? R.drawable.ic_pause : R.drawable.ic_play;
        playStateView.setBackgroundResource(drawableRes);
    }
}
