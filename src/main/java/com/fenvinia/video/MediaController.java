/*
 * Builds the on-screen playback controller: a title bar that slides down from the top and a
 * control area that slides up from the bottom, holding a seek panel, a tab row and an options
 * grid. Showing it refreshes the title and progress from the attached video view and arms a
 * 3-second hide timer on the shared handler. When that timer fires, both parts slide out again.
 * Callers set videoView and mediaInfo from outside, and each is checked for null, so progress or
 * title are skipped until they are set.
 */
package com.fenvinia.video;

import app.util.Logger;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.HorizontalGridView;

import common.MediaInfo;
import app.dlna.WeakHandler;

import com.melnotor.mediarender.ui.SeekView;
import com.android.cast.R;
import com.hd.player.core.IjkVideoView;

import java.util.Locale;

import app.player.control.AnimationUpdateListener;
import controller.ControllerOutListener;
import controller.HideAnimatorListener;
import app.player.control.OptionGroup;
import app.player.control.PlaySeekPanel;
import app.player.control.OptionTabPanel;
import app.player.control.PlaybackOptionsPanel;
import controller.ShowAnimatorListener;

import app.player.panel.BasePanel;

public class MediaController extends FrameLayout implements BasePanel.ControllerOwner {
    /**
     * Message 1 on this handler triggers hideController. In this class, resetHideTimer posts that
     * message and hideController clears every pending message.
     */
    public final HideHandler handler = new HideHandler(this);
    /**
     * Bottom margin in pixels of the tab row when the options grid is fully shown. collapsedHeight
     * is the margin when it is hidden, and setTransitionProgress blends between the two.
     */
    public static final int expandedHeight = (int) Logger.dpToPx(186);
    public static final int collapsedHeight = (int) Logger.dpToPx(48);
    /**
     * Set by show and cleared by hideController. show uses it to skip the entry animation on
     * repeat calls, and the activity reads it to decide whether Back hides the controller.
     */
    public boolean controllerVisible = false;
    public IjkVideoView videoView;
    public MediaInfo mediaInfo;
    public OptionGroup optionGroup;
    public final TextView titleView;
    public final FrameLayout titleLayout;
    public final HorizontalGridView tabsGridView;
    public final HorizontalGridView optionsGridView;
    public final ConstraintLayout controllerLayout;
    public final ConstraintLayout playLayout;
    public final PlaySeekPanel playPanel;
    public final OptionTabPanel tabsPanel;
    public final PlaybackOptionsPanel optionsPanel;
    public final ValueAnimator hideAnimator;
    public final ValueAnimator showAnimator;

    /**
     * Positions of the selected decoder, aspect-ratio and speed entries in their option lists,
     * assigned by the activity at startup.
     */
    public int decoderIndex;
    public int ratioIndex;
    public int speedIndex;

    public static final class HideHandler extends WeakHandler { //隐藏控制栏
        public HideHandler(MediaController controller) {
            super(controller, 1);
        }

        @Override
        public final void handleMessage(Object owner, Message msg) {
            MediaController controller = (MediaController) owner;
            // Any code other than 1 is ignored.
            switch (msg.what) {
                case 1:
                    controller.hideController();
                    break;
            }
        }
    }

    /**
     * Each refresh pushes the auto-hide back by 3 seconds, so repeated key presses keep the
     * controller open. setText is skipped when the shown title already matches.
     */
    public final void refresh() {// 刷新数据
        resetHideTimer();   // 重置隐藏定时器
        updateProgress();   // 更新进度条
        if (mediaInfo != null && !TextUtils.equals(titleView.getText().toString(), mediaInfo.title)) {
            titleView.setText(mediaInfo.title);
        }
    }

    public final void show() { // 显示控制器
        Logger.sink.debug(String.format("%s show: %s", "NewMediaController", controllerVisible));
        // Runs before the visibility check, so the frame itself becomes visible even when only the
        // refresh path is taken.
        setVisibility(VISIBLE);
        if (controllerVisible) {
            refresh();
            return;
        }
        controllerVisible = true;
        refresh();
        Logger.sink.debug(String.format("%s showController", "NewMediaController"));
        showTitle();
        Logger.sink.debug(String.format("%s controllerIn", "NewMediaController"));
        // The layout starts one full height below its resting place and transparent, then returns
        // to offset 0 and full alpha over 300 ms. For example, a layout 200 px high starts at
        // translationY 200.
        int height = controllerLayout.getHeight();
        // Stops any slide-out still running before the start values are overwritten.
        controllerLayout.animate().cancel();
        controllerLayout.setAlpha(0.0f);
        controllerLayout.setTranslationY(height);
        controllerLayout.setVisibility(View.VISIBLE);
        // Posted so focus is requested on a later pass, after the layout has been made visible.
        post(() -> playPanel.requestPanelFocus());
        controllerLayout.animate().setDuration(300).translationY(0).alpha(1.0f).setListener(null).start();
    }

    /**
     * Slides the control area down by its own height while fading it, with ControllerOutListener
     * attached. Clearing seekActive lets updateProgress resume, and removing all handler messages
     * stops a queued hide from firing again.
     */
    public final void hideController() {
        Logger.sink.debug(String.format("%s hide", "NewMediaController"));
        controllerVisible = false;
        Logger.sink.debug(String.format("%s hideController", "NewMediaController"));
        hideTitle();
        Logger.sink.debug(String.format("%s controllerOut", "NewMediaController"));
        int height = controllerLayout.getHeight();
        controllerLayout.animate().cancel();
        controllerLayout.animate().setDuration(300).translationY(height).alpha(0.0f).setListener(new ControllerOutListener(this)).start();
        playPanel.seekActive = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Mirror of the control area: the title starts one height above its place and slides down.
     * hideTitle sends it back up the same distance.
     */
    public final void showTitle() {
        Logger.sink.debug(String.format("%s titleIn", "NewMediaController"));
        int height = titleLayout.getHeight();
        titleLayout.animate().cancel();
        titleLayout.setAlpha(0.0f);
        titleLayout.setTranslationY(-height);
        titleLayout.animate().setDuration(300).translationY(0).alpha(1.0f).start();
    }

    public final void hideTitle() {
        Logger.sink.debug(String.format("%s titleOut", "NewMediaController"));
        int height = titleLayout.getHeight();
        titleLayout.animate().cancel();
        titleLayout.animate().setDuration(300).translationY(-height).alpha(0.0f).start();
    }

    /**
     * Keeps the tab highlight in step with focus. The play panel passes false and the options
     * panel passes true; any other panel leaves the tabs unchanged.
     */
    public final void onItemSelected(BasePanel item) {
        boolean showingPlayControls = item instanceof PlaySeekPanel;
        boolean showingSettings = item instanceof PlaybackOptionsPanel;
        if (showingPlayControls) {
            tabsPanel.updateTabSelection(false);
        } else if (showingSettings) {
            tabsPanel.updateTabSelection(true);
        }
    }

    public void setMediaInfo(MediaInfo info) {
        this.mediaInfo = info;
    }

    public final void updateProgress() { // 更新进度条
        PlaySeekPanel panel = this.playPanel;
        IjkVideoView view = videoView;
        // Skipped while no video view is attached or while seekActive is set, so an ongoing drag
        // position is not overwritten.
        if (view != null && !panel.seekActive) {
            int duration = view.getDuration();
            // Example: a duration of 3,725,000 ms gives 3725 s, shown as 01:02:05. The fixed
            // locale keeps the text independent of the device language.
            int totalSeconds = (int) (duration / 1000L);
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60 % 60;
            int hours = totalSeconds / 3600;
            String durationText = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
            if (!TextUtils.equals(durationText, panel.durationView.getText().toString())) {
                panel.durationView.setText(durationText);
            }
            int currentPosition = view.getCurrentPosition();
            SeekView seekView = panel.seekView;
            // The seek bar works in whole seconds: max, progress and displayProgress are
            // milliseconds divided by 1000. The drag and seek flags are reset on every update.
            seekView.dragging = false;
            int durationSeconds = duration / 1000;
            seekView.max = durationSeconds;
            seekView.bufferProgress = durationSeconds;
            seekView.seeking = false;
            int positionSeconds = seekView.progress = currentPosition / 1000;
            float trackStart = seekView.startX;
            float max = durationSeconds;
            // For any positive duration, max / max is 1, so the buffer marker sits at the right
            // end of the track. For a zero or negative duration it sits at trackStart.
            seekView.bufferX = (max > 0 ? max / max : 0) * seekView.trackWidth + trackStart;
            seekView.displayProgress = positionSeconds;
            seekView.invalidate();
            panel.setPlayingIcon(view.getCurrentState() == IjkVideoView.STATE_PLAYING);
        }
    }

    /**
     * A progress of 0 shows the play row with a tab margin of collapsedHeight, and 1 shows the
     * options grid with expandedHeight. For example, 0.5 gives 48 + (186 − 48) × 0.5 = 117 dp, in
     * pixels.
     */
    public final void setTransitionProgress(float progress) {
        playLayout.setAlpha(1.0f - progress);
        optionsGridView.setAlpha(progress);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabsGridView.getLayoutParams();
        params.bottomMargin = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * progress);
        tabsGridView.setLayoutParams(params);
    }


    //初始化MediaController
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflates into this frame, then wraps the child views in panels that each get this
        // controller as owner.
        View view = LayoutInflater.from(context).inflate(R.layout.airplay_video_controller, this, true);
        titleLayout = view.findViewById(R.id.titleLayout);
        titleView = titleLayout.findViewById(R.id.title);
        controllerLayout = view.findViewById(R.id.controllerLayout);
        playLayout = controllerLayout.findViewById(R.id.playLayout);
        tabsGridView = controllerLayout.findViewById(R.id.tabsGridView);
        optionsGridView = controllerLayout.findViewById(R.id.optionsGridView);

        playPanel = new PlaySeekPanel(context, this, playLayout);
        tabsPanel = new OptionTabPanel(context, this, tabsGridView);
        optionsPanel = new PlaybackOptionsPanel(context, this, optionsGridView);


        // The show animator runs from 0 to 1 and the hide animator from 1 to 0, both over 300 ms.
        showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(new AnimationUpdateListener(this, 0));
        showAnimator.addListener(new ShowAnimatorListener(this));
        hideAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        hideAnimator.setDuration(300);
        hideAnimator.addUpdateListener(new AnimationUpdateListener(this, 0));
        hideAnimator.addListener(new HideAnimatorListener(this));
    }

    public final void resetHideTimer() {
        // Replaces any pending hide message with one due in 3000 ms, so at most one is queued.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 3000);
    }
}
