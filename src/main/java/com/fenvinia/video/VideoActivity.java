/*
 * Full-screen player screen: it reads the media description from the launching intent, sets speed,
 * decoder and aspect ratio from option lists, and opens the stream. One message handler drives the
 * timed work. Code 1 finishes the activity, code 2 repeats the progress report every 1.2 s while
 * playing, and code 3 turns a 30-second loading stall into an error. Player callbacks, remote
 * commands, key presses and local retry broadcasts all feed these paths. loadMedia is the single
 * routine that resets listeners and restarts playback; it runs on create, on a new intent and on a
 * matching retry.
 */
package com.fenvinia.video;

import app.util.Logger;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cast.CastConfig;

import common.BaseActivity;
import common.CastManager;
import common.MediaInfo;
import common.RemoteControl;
import app.dlna.StateListener;
import app.dlna.ToastHelper;
import app.dlna.WeakCallbackReceiver;
import app.dlna.WeakHandler;

import com.android.cast.R;
import com.hd.player.core.IjkVideoView;

import app.player.control.OptionItem;
import app.player.control.TabItems;

import playback.ErrorListener;
import playback.PlayerManager;

import java.util.List;

import stats.PlaybackStats;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoActivity extends BaseActivity {
    public static final int defaultId = 0;
    public MediaInfo mediaInfo;
    /**
     * Set when handleError reports a failure instead of switching players. RetryReceiver ignores
     * broadcasts unless it is true, and every new intent clears it.
     */
    public boolean errorOccurred = false;
    /**
     * Time of the last Back press that showed the exit hint. A second press within 2000 ms exits.
     */
    public long lastBackPressTime;
    public RemoteControl remoteControl;
    public IjkVideoView videoView;
    public MediaController videoController;
    public FrameLayout loadingLayout;
    public TextView loadingTitle;
    public static final class MessageHandler extends WeakHandler {
        public MessageHandler(VideoActivity activity) {
            super(activity, 1);
        }

        @Override
        public final void handleMessage(Object owner, Message msg) {
            VideoActivity context = (VideoActivity) owner;
            switch (msg.what) {
                case 1:
                    context.finish();
                    break;
                case 2:
                    context.onPlaybackStart();
                    break;
                case 3: // 加载超时
                    handleError(context, context, -2);
                    break;
                default:
                    break;
            }
        }
    }

    public final MessageHandler messageHandler = new MessageHandler(this);
    public RetryReceiver retryReceiver;

    /**
     * With decode mode 0 and the view on player 0, the error is not reported: the view is switched
     * to player type 3 and errorOccurred stays false. Otherwise the failure is recorded and
     * passed, with the current URL, to the shared error listener, but only when both the cast
     * service and that listener exist. Both parameters are the same instance at every call site
     * here.
     */
    public static void handleError(VideoActivity self, VideoActivity activity, int what) {
        Logger.sink.debug(String.format("%s handleError: %s", self.tag, what));
        int decodeMode = CastConfig.Companion.getInstance().getPlayerMode();
        int player = activity.videoView.getPlayer();
        if (decodeMode == 0 && player == 0) {
            Logger.sink.debug(String.format("%s onError: mode is auto, player is system, so change to cicada to retry", self.tag));
            activity.videoView.setPlayerType(3);
            return;
        }
        activity.errorOccurred = true;
        String url = activity.mediaInfo == null ? null : activity.mediaInfo.url;
        if (CastManager.instance.service != null) {
            ErrorListener errorListener = PlayerManager.instance.errorListener;
            if (errorListener != null) {
                errorListener.onError(what, url);
            }
        }
    }

    /**
     * One instance serves as all five listeners of the video view, and loadMedia creates a fresh
     * one on every load.
     */
    public final class PlayerListener implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, StateListener {
        PlayerListener() {
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Logger.sink.debug(String.format("%s onPrepared", tag));
            // Preparation ends the loading state, which also cancels the 30 s timeout, before the
            // duration goes to the stats.
            VideoActivity.hideLoading(VideoActivity.this);
            int duration = videoView.getDuration();
            PlaybackStats.onPrepared(VideoActivity.this, duration);
        }

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Logger.sink.debug(String.format("%s onInfo: %s(%s)", tag, what, extra));
            // A buffering start also restarts the 30 s timeout.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                showLoading();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                hideLoading(VideoActivity.this);
                // updateProgress writes into the controller's views, so it is called only while
                // the controller is shown.
                if (videoController.controllerVisible) {
                    videoController.updateProgress();
                }
            }
            return false;
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Logger.sink.debug(String.format("%s onCompletion", tag));
            PlaybackStats.release(VideoActivity.this);
            // Stops the repeating progress report and closes the screen 1.5 s after playback ends.
            cancelMessage(2);
            scheduleMessage(1, 1500L);
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            handleError(VideoActivity.this, VideoActivity.this, what);
            return false;
        }

        @Override
        public void onStateChanged(int state) {
            // Only playing and paused are handled; other states are ignored.
            if (state == IjkVideoView.STATE_PLAYING) {
                // Playing restarts the progress loop through doStart, and paused stops it through
                // doPause.
                VideoActivity.this.doStart();
                PlaybackStats.onStart(VideoActivity.this);
                return;
            }
            if (state == IjkVideoView.STATE_PAUSED) {
                VideoActivity.this.doPause();
                PlaybackStats.onPause(VideoActivity.this);
            }
        }
    }

    public final void scheduleMessage(int what, long delay) {
        // Cancelling first keeps at most one pending message per code, so rescheduling replaces a
        // message rather than stacking a second one.
        cancelMessage(what);
        messageHandler.sendEmptyMessageDelayed(what, delay);
    }

    public final void cancelMessage(int what) {
        messageHandler.removeMessages(what);
    }

    void doStart() { //启动播放
        Logger.sink.debug(String.format("%s doStart", tag));
        onPlaybackStart();
    }

    /**
     * Reports the position, then schedules itself again as code 2 after 1200 ms. While playing it
     * keeps repeating until doPause, completion, onStop or loadMedia removes the message.
     */
    public final void onPlaybackStart() { // 更新播放进度
        PlaybackStats.onProgress(this, videoView.getCurrentPosition());
        scheduleMessage(2, 1200L);
        if (videoController.controllerVisible) {
            videoController.updateProgress();
        }
    }

    void doPause() { //暂停播放
        Logger.sink.debug(String.format("%s doPause", tag));
        cancelMessage(2);
    }


    public final void showLoading() { //显示加载中
        Logger.sink.debug(String.format("%s showLoading", tag));
        // Every call restarts the 30 s countdown; if it expires, code 3 reports error −2.
        scheduleMessage(3, 30000L);
        loadingLayout.setVisibility(View.VISIBLE);
        if (mediaInfo != null) {
            loadingTitle.setText(mediaInfo.title);
        }
    }

    /**
     * Cancels the loading timeout before hiding the overlay, so a finished load cannot later raise
     * a timeout error.
     */
    public static void hideLoading(VideoActivity activity) { //显示加载结束
        Logger.sink.debug(String.format("%s hideLoading", activity.tag));
        activity.cancelMessage(3);
        activity.loadingLayout.setVisibility(View.GONE);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.airplay_activity_video);
        videoView = findViewById(R.id.videoView);
        videoView.setKeepScreenOn(true);
        videoController = findViewById(R.id.videoController);   // 初始化MediaController
        videoController.videoView = videoView;                   // 设置videoView

        // Index 0 of TabItems.defaults is used as speeds, 1 as decoders and 2 as aspect ratios.
        // Each list has its flags cleared before one entry is marked.
        List<OptionItem> speedOptions = TabItems.defaults.get(0).items;                             // 获取速度选项
        for (OptionItem speedOption : speedOptions) {
            speedOption.selected = false;
        }
        // Speed always starts at the third entry, regardless of any earlier choice.
        OptionItem selectedOption = speedOptions.get(2);
        selectedOption.selected = true;

        // A failing setSpeed, or a value that is not a Float, is only logged; speedIndex is still
        // set to 2.
        try {
            videoView.setSpeed((Float) selectedOption.value);
        } catch (Throwable e) {
            Logger.sink.error(String.format("%s attachMediaControl: %s", "NewMediaController", e.getMessage()));
        }
        videoController.speedIndex = 2;
        // Marks the decoder entry whose value equals the saved player mode. If none matches, the
        // first entry is chosen and its value is saved back as the new mode.
        int decodeMode = CastConfig.Companion.getInstance().getPlayerMode();
        List<OptionItem> decoderOptions = TabItems.defaults.get(1).items;                             // 获取解码选项
        boolean selected = false;
        for (int i = 0; i < decoderOptions.size(); i++) {
            OptionItem optionItem = decoderOptions.get(i);
            if (decodeMode == (int) optionItem.value) {
                optionItem.selected = true;
                videoController.decoderIndex = i;
                selected = true;
            } else {
                optionItem.selected = false;
            }
        }
        if (!selected) {
            OptionItem optionItem = decoderOptions.get(0);
            optionItem.selected = true;
            CastConfig.Companion.getInstance().setPlayerMode((int) optionItem.value);
            videoController.decoderIndex = 0;
        }
        List<OptionItem> ratioOptions = TabItems.defaults.get(2).items;
        for (OptionItem item : ratioOptions) {
            item.selected = false;
        }
        // The aspect ratio always resets to the first entry.
        OptionItem item = ratioOptions.get(0);
        item.selected = true;
        videoView.setAspectRatio((Integer) item.value);
        videoController.ratioIndex = 0;


        loadingLayout = findViewById(R.id.loadingLayout);
        loadingTitle = loadingLayout.findViewById(R.id.title);
        remoteControl = new RemoteControl(this);
        remoteControl.setListener(new VideoActivity.PlayCommandListener());



        Intent intent = getIntent();
        // Without an intent, the activity closes before any media is loaded.
        if (intent == null) {
            finish();
            return;
        }
        this.errorOccurred = false;
        this.mediaInfo = Logger.parseMediaInfo(intent);
        loadMedia();
    }


    /**
     * Applies remote play, pause, seek and stop commands to the player.
     */
    public final class PlayCommandListener implements RemoteControl.CastListener {
        @Override
        public void onPlay() {
            Logger.sink.debug(String.format("%s onPlayCommand", tag));
            videoView.start();
            videoController.show();
        }

        @Override
        public void onPause() {
            Logger.sink.debug(String.format("%s onPauseCommand", tag));
            videoView.pause();
            videoController.show();
        }

        @Override
        public void onSeek(int position) {
            Logger.sink.debug(String.format("%s onSeekCommand", tag));
            // The position is passed to seekTo unchanged, and the controller is shown so the new
            // position appears.
            videoView.seekTo(position);
            videoController.show();
        }

        @Override
        public void onStop(int quitCode) {
            Logger.sink.debug(String.format("%s onStopCommand: %s", tag, quitCode));
            // A stop command closes the screen 1.5 s later through code 1, the same path as
            // completion.
            scheduleMessage(1, 1500L);
        }

        /**
         * Text, data and status commands are accepted but have no effect here.
         */
        @Override
        public void onTextCommand(String url) {

        }

        @Override
        public void onDataCommand(byte[] data) {

        }

        @Override
        public void onStatusCommand(String status) {

        }
    }


    @Override
    public final void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, listening for the retry and stop-retry
        // actions.
        retryReceiver = new RetryReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.gys.cast.action.RETRY_PLAY");
        filter.addAction("com.gys.cast.action_STOP_RETRY");
        LocalBroadcastManager.getInstance(this).registerReceiver(retryReceiver, filter);
    }

    public final void loadMedia() {
        // Clearing the messages must come before showLoading; in the reverse order, the freshly
        // armed 30 s timeout would be removed.
        messageHandler.removeCallbacksAndMessages(null);
        videoController.setMediaInfo(mediaInfo);
        showLoading();
        videoView.stopPlayback();
        PlayerListener listener = new PlayerListener();
        videoView.setOnPreparedListener(listener);
        videoView.setOnInfoListener(listener);
        videoView.setOnCompletionListener(listener);
        videoView.setOnErrorListener(listener);
        videoView.setOnStateChangedListener(listener);
        videoView.requestFocus();
        int decodeMode = CastConfig.Companion.getInstance().getPlayerMode();
        // Decode modes 0 and 1 open with player 0, and any other mode opens with player 3. For
        // example, mode 2 gives player 3. mediaInfo must be non-null here, because its url is read
        // directly.
        int player = decodeMode != 0 && decodeMode != 1 ? 3 : 0;
        videoView.openVideo(mediaInfo.url, player);
        PlaybackStats.startPlayback(this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
            return;
        }
        this.errorOccurred = false;
        this.mediaInfo = Logger.parseMediaInfo(intent);
        loadMedia();
    }

    @Override
    public final void onStop() {
        // Cancels any toast still showing from ToastHelper, then tears down the receiver, remote
        // control, timers, playback and stats. It finishes in every case, so leaving the screen
        // ends it rather than pausing it.
        Toast toast = ToastHelper.toast;
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Throwable ignored) {
            }
            ToastHelper.toast = null;
        }
        super.onStop();
        if (retryReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
        remoteControl.stop();
        messageHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        cancelMessage(2);
        PlaybackStats.release(this);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back first hides a visible controller. Otherwise, presses at t=0 and t=1500 ms exit,
        // while presses at t=0 and t=2500 ms only show the hint again.
        if (videoController.controllerVisible) {
            videoController.hideController();
            return;
        }
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
            this.lastBackPressTime = System.currentTimeMillis();
            ToastHelper.show(this, R.string.click_exit);
            return;
        }
        super.onBackPressed();
    }


    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.sink.debug(String.format("%s onKeyUp: %s", tag, keyCode));
        // Arrow keys and Menu only show the controller. Enter and centre toggle play or pause
        // first. Every key is still passed on to the default handler.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MENU) {
            videoController.show();
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (videoView.getCurrentState() == IjkVideoView.STATE_PLAYING) {
                videoView.pause();
            } else {
                videoView.start();
            }
            videoController.show();
        }
        return super.onKeyUp(keyCode, event);
    }

    public static final class RetryReceiver extends WeakCallbackReceiver {
        public RetryReceiver(VideoActivity activity) {
            super(activity, 1);
        }

        @Override
        public final void dispatch(Object owner, Intent intent) {
            VideoActivity context = (VideoActivity) owner;
            // Null intents are ignored. With media loaded, a broadcast acts only after an error: a
            // retry with a matching retry_url reloads, a stop-retry with a matching URL finishes,
            // and anything else is dropped. With no media, any non-null intent finishes the
            // activity.
            if (intent != null) {
                String action = intent.getAction();
                MediaInfo mediaInfo = context.mediaInfo;
                if (mediaInfo != null) {
                    if (!context.errorOccurred) {
                        return;
                    }

                    if (TextUtils.equals("com.gys.cast.action.RETRY_PLAY", action)) {
                        if (TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                            context.loadMedia();
                        }
                        return;
                    }
                    if (!TextUtils.equals("com.gys.cast.action_STOP_RETRY", action) || !TextUtils.equals(mediaInfo.url, intent.getStringExtra("retry_url"))) {
                        return;
                    }
                }
                context.finish();
            }
        }
    }
}
