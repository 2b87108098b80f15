/*
 * Full-screen player for media received over DLNA. onCreate or onNewIntent reads a DlnaMediaModel
 * from the intent, and play() opens it on the IjkVideoView behind a loading overlay with a 30 s
 * timeout; PlayerListener then drives loading, the 1.2 s progress tick, completion and errors,
 * while PlaybackCommandListener applies play, pause, stop and seek commands. All timed work goes
 * through ActivityHandler messages 1 (finish), 2 (progress tick) and 3 (loading timeout). An error
 * either switches the player type or enables retry broadcasts, which RetryReceiver handles only
 * between onStart and onStop; onStop tears everything down and finishes the activity.
 */
package com.melnotor.mediarender.video;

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

import common.BaseActivity;
import common.CastManager;
import app.dlna.DlnaLogger;
import app.dlna.DlnaMediaModel;
import dlna.PlaybackController;
import cast.CastConfig;
import app.dlna.StateListener;
import app.dlna.ToastHelper;
import app.dlna.WeakCallbackReceiver;
import app.dlna.WeakHandler;

import com.android.cast.R;
import com.hd.player.core.IjkVideoView;

import java.util.List;

import app.player.control.OptionGroup;
import app.player.control.OptionItem;
import app.player.control.TabItems;

import playback.ErrorListener;
import playback.PlayerManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import stats.PlaybackStats;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class VideoActivity extends BaseActivity {
	/**
	 * Time of the last back press that showed the exit hint; a second press within 2 s exits.
	 */
	public long lastBackPressTime;

	public DlnaMediaModel mediaInfo;
	/**
	 * Gate for RetryReceiver: cleared when new media arrives, set by handleError on the path that
	 * reports the error.
	 */
	public boolean retryEnabled = false;

	public final ActivityHandler handler = new ActivityHandler(this);

	public RetryReceiver retryReceiver;

	public static final int baseCode = 0;

	public IjkVideoView videoView;

	public FrameLayout loadingLayout;
	public TextView loadingTitle;
	public PlaybackController playbackControl;

	public MediaController mediaController;

	public static final class ActivityHandler extends WeakHandler {
		public ActivityHandler(VideoActivity activity) {
			super(activity, 0);
		}

		@Override
		public final void handleMessage(Object target, Message msg) {
			VideoActivity activity = (VideoActivity) target;
			// 1: finish, 2: progress tick, 3: loading timeout
			switch (msg.what) {
				case 1:
					activity.finish();
					break;
				case 2:
					activity.onPlayerStarted();
					break;
				case 3:
					// The loading timeout is treated as a player error with code -2, so it takes
					// the same path as onError.
					handleError(activity, activity, -2);
					break;
			}
		}
	}

	public static final class RetryReceiver extends WeakCallbackReceiver {
		public RetryReceiver(VideoActivity activity) {
			super(activity, 0);
		}

		@Override
		public final void dispatch(Object target, Intent intent) {
			VideoActivity activity = (VideoActivity) target;
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			DlnaMediaModel playInfo = activity.mediaInfo;
			// A broadcast that arrives with no media loaded closes the screen, even before the
			// retry gate is checked.
			if (playInfo == null) {
				activity.finish();
				return;
			}
			if (!activity.retryEnabled) {
				return;
			}
			// Both actions apply only when the broadcast's retry_url matches the current media
			// uri; broadcasts for other media are ignored.
			if (TextUtils.equals("com.gys.cast.action.RETRY_PLAY", action)) {
				String retryUrl = intent.getStringExtra("retry_url");
				String url = playInfo.uri;
				if (TextUtils.equals(url, retryUrl)) {
					activity.play();
				}
			} else if (TextUtils.equals("com.gys.cast.action_STOP_RETRY", action)) {
				String retryUrl = intent.getStringExtra("retry_url");
				String url = playInfo.uri;
				if (TextUtils.equals(url, retryUrl)) {
					activity.finish();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlna_activity_video);
		videoView = findViewById(R.id.videoView);
		// Keeps the display on during playback.
		videoView.setKeepScreenOn(true);
		mediaController = findViewById(R.id.videoController);
		// Runs before any media is known, so option defaults are applied to the view once per
		// activity instance.
		attachMediaControl();
		loadingLayout = findViewById(R.id.loadingLayout);
		loadingTitle = loadingLayout.findViewById(R.id.title);
		playbackControl = new PlaybackController(this);
		playbackControl.setListener(new PlaybackCommandListener());
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// Retries stay disabled for new media until handleError enables them.
		retryEnabled = false;
		mediaInfo = Logger.fromIntent(intent);
		play();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			finish();
			return;
		}
		retryEnabled = false;
		// Same sequence as onCreate for a relaunch with new media; play() stops the current
		// playback first.
		mediaInfo = Logger.fromIntent(intent);
		play();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh receiver on each start, paired with the unregister in onStop.
		retryReceiver = new RetryReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.gys.cast.action.RETRY_PLAY");
		filter.addAction("com.gys.cast.action_STOP_RETRY");
		LocalBroadcastManager.getInstance(this).registerReceiver(retryReceiver, filter);
	}

	@Override
	public void onStop() {
		// Any toast still on screen, such as the exit hint, is cancelled and the shared reference
		// cleared; failures from cancel() are ignored.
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
		// Commands stop, all pending handler messages are dropped, playback stops and stats are
		// released; the activity then finishes, so leaving the screen ends the session instead of
		// pausing it.
		playbackControl.release();
		handler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
		cancelMessage(2);
		PlaybackStats.release(this);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first closes the controls if they are shown; otherwise it takes two presses within
		// 2 s to leave.
		if (mediaController.isShowing) {
			mediaController.hide();
			return;
		}
		// Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms only show the hint
		// again and restart the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
			lastBackPressTime = System.currentTimeMillis();
			ToastHelper.show(this, R.string.click_exit);
		} else {
			super.onBackPressed();
		}
	}

	private void attachMediaControl() {
		final MediaController controller = mediaController;
		controller.videoView = videoView;

		// TabItems.defaults is static, so selection flags are reset here: group 0 is speed and
		// defaults to its third item, group 1 is player mode and is matched against CastConfig,
		// group 2 is scale and defaults to its first item.
		OptionGroup speedGroup = TabItems.defaults.get(0);
		List<OptionItem> speeds = speedGroup.items;
		for (OptionItem speed : speeds) {
			speed.selected = false;
		}
		OptionItem speed = speeds.get(2);
		speed.selected = true;
		try {
			// The value is cast to Float; a failure while setting the speed is logged, and the
			// index is still recorded.
			videoView.setSpeed((Float) speed.value);
		} catch (Throwable t) {
			Logger.log.warn(String.format("%s attachMediaControl: %s", "NewMediaController", t.getMessage()));
		}
		controller.speedIndex = 2;

		int playerMode = CastConfig.Companion.getInstance().getPlayerMode();
		OptionGroup modeGroup = TabItems.defaults.get(1);
		List<OptionItem> modes = modeGroup.items;
		boolean selected = false;
		for (int i = 0; i < modes.size(); i++) {
			OptionItem option = modes.get(i);
			// Modes are matched by value; if several match, the index of the last one is kept.
			if (playerMode == (int) option.value) {
				option.selected = true;
				selected = true;
				controller.modeIndex = i;
			} else {
				option.selected = false;
			}
		}
		// With no match, the first mode is selected and written back to CastConfig, so later reads
		// in play() and handleError get a value that is in the list.
		if (!selected) {
			OptionItem option = modes.get(0);
			option.selected = true;
			int code = (int) option.value;
			CastConfig settings = CastConfig.Companion.getInstance();
			settings.setPlayerMode(code);
			controller.modeIndex = 0;
		}

		OptionGroup scaleGroup = TabItems.defaults.get(2);
		List<OptionItem> scales = scaleGroup.items;
		for (OptionItem scale : scales) {
			scale.selected = false;
		}
		OptionItem scale = scales.get(0);
		scale.selected = true;
		videoView.setAspectRatio((int) scale.value);
		controller.scaleIndex = 0;
	}

	/**
	 * Called from onError with the player's what code and from the loading timeout with -2.
	 */
	public static void handleError(VideoActivity activity, VideoActivity videoActivity, int errorCode) {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s handleError: %s", activity.tag, errorCode));
		int mode = CastConfig.Companion.getInstance().getPlayerMode();
		int player = videoActivity.videoView.getPlayer();
		// Only mode 0 together with player 0 switches the view to player type 3 without reporting;
		// every other case enables retry broadcasts and passes the code and current uri to the
		// error listener.
		if (mode == 0 && player == 0) {
			log.debug(String.format("%s onError: mode is auto, player is system, so change to cicada to retry", activity.tag));
			videoActivity.videoView.setPlayerType(3);
		} else {
			videoActivity.retryEnabled = true;
			String url = videoActivity.mediaInfo != null ? videoActivity.mediaInfo.uri : null;
			// Without the cast service, the error stays unreported, but retryEnabled is still set.
			if (CastManager.instance.service != null) {
				ErrorListener errorListener = PlayerManager.instance.errorListener;
				if (errorListener != null) {
					errorListener.onError(errorCode, url);
				}
			}
		}
	}

	public void showLoading() {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s showLoading", tag));
		// Each call restarts the 30 s timeout (message 3), so repeated buffering starts do not
		// stack; hideLoading cancels it.
		sendDelayedMessage(3, 30000L);
		loadingLayout.setVisibility(View.VISIBLE);
		DlnaMediaModel mediaInfo = this.mediaInfo;
		if (mediaInfo != null) {
			loadingTitle.setText(mediaInfo.title);
		}
	}

	public static void hideLoading(VideoActivity activity) {
		Logger.log.debug(String.format("%s hideLoading", activity.tag));
		activity.cancelMessage(3);
		activity.loadingLayout.setVisibility(View.GONE);
	}

	public void play() {
		// Clears every pending message, including tick, timeout and a scheduled finish, so an
		// earlier stop or completion cannot close the new session.
		handler.removeCallbacksAndMessages(null);
		mediaController.setMediaInfo(mediaInfo);
		showLoading();
		videoView.stopPlayback();
		// A new PlayerListener is attached for each play, and all five callbacks go to it.
		PlayerListener listener = new PlayerListener();
		videoView.setOnPreparedListener(listener);
		videoView.setOnInfoListener(listener);
		videoView.setOnCompletionListener(listener);
		videoView.setOnErrorListener(listener);
		videoView.setOnStateChangedListener(listener);
		videoView.requestFocus();
		int playerMode = CastConfig.Companion.getInstance().getPlayerMode();
		// Modes 0 and 1 open with player 0, any other mode with player 3; for example, mode 2 uses
		// player 3.
		int player = playerMode == 0 || playerMode == 1 ? 0 : 3;
		videoView.openVideo(mediaInfo.uri, player);
		PlaybackStats.startPlayback(this);
	}

	public void onPlayerStarted() {
		// Reports the position, then reschedules itself as message 2 every 1.2 s until paused,
		// completed or cleared; the overlay is updated only while it is visible.
		int currentPosition = videoView.getCurrentPosition();
		PlaybackStats.onProgress(this, currentPosition);
		sendDelayedMessage(2, 1200L);
		if (mediaController.isShowing) {
			mediaController.updateProgress();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.log.debug(String.format("%s onKeyUp: %s", tag, keyCode));
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_MENU:
				mediaController.show();
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// Center and Enter toggle play and pause and then show the overlay, while
				// direction and menu keys only show it; the event still goes on to super.
				int currentState = videoView.getCurrentState();
				if (currentState == IjkVideoView.STATE_PLAYING) {
					videoView.pause();
				} else {
					videoView.start();
				}
				mediaController.show();
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void sendDelayedMessage(int what, long delay) {
		// Cancelling first keeps at most one pending message of each kind, so the delay always
		// counts from the latest call.
		cancelMessage(what);
		handler.sendEmptyMessageDelayed(what, delay);
	}

	public void cancelMessage(int what) {
		handler.removeMessages(what);
	}

	public final class PlaybackCommandListener implements PlaybackController.PlaybackListener {
		@Override
		public void onPlayCommand() {
			Logger.log.debug(String.format("%s onPlayCommand", tag));
			videoView.start();
			mediaController.show();
		}

		@Override
		public void onPauseCommand() {
			Logger.log.debug(String.format("%s onPauseCommand", tag));
			videoView.pause();
			mediaController.show();
		}

		@Override
		public void onStopCommand() {
			Logger.log.debug(String.format("%s onStopCommand", tag));
			// Finishing is delayed 1.5 s as message 1; a play() in that time clears it.
			sendDelayedMessage(1, 1500L);
		}

		@Override
		public void onSeekCommand(int position) {
			Logger.log.debug(String.format("%s onSeekCommand", tag));
			videoView.seekTo(position);
			mediaController.show();
		}
	}

	public final class PlayerListener implements IMediaPlayer.OnPreparedListener,
			IMediaPlayer.OnInfoListener,
			IMediaPlayer.OnCompletionListener,
			IMediaPlayer.OnErrorListener,
			StateListener {
		@Override
		public void onPrepared(IMediaPlayer iMediaPlayer) {
			Logger.log.debug(String.format("%s onPrepared", tag));
			// Once the player is ready, the overlay and its timeout are cleared and the duration
			// goes to stats.
			hideLoading(VideoActivity.this);
			int duration = videoView.getDuration();
			PlaybackStats.onPrepared(VideoActivity.this, duration);
		}

		@Override
		public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
			Logger.log.debug(String.format("%s onInfo: %s(%s)", tag, what, extra));
			// Buffering reuses the loading overlay and its 30 s timeout; returning false leaves
			// the info unconsumed.
			if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				showLoading();
			} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				hideLoading(VideoActivity.this);
				if (mediaController.isShowing) {
					mediaController.updateProgress();
				}
			}
			return false;
		}

		@Override
		public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
			VideoActivity videoActivity = VideoActivity.this;
			handleError(videoActivity, videoActivity, what);
			return false;
		}

		@Override
		public void onCompletion(IMediaPlayer iMediaPlayer) {
			Logger.log.debug(String.format("%s onCompletion", tag));
			PlaybackStats.release(VideoActivity.this);
			cancelMessage(2);
			// The progress tick stops, and the screen closes 1.5 s after playback ends.
			sendDelayedMessage(1, 1500L);
		}

		@Override
		public void onStateChanged(int state) {
			// Playing starts the progress tick and pausing stops it.
			if (state == IjkVideoView.STATE_PLAYING) {
				VideoActivity activity = VideoActivity.this;
				Logger.log.debug(String.format("%s doStart", activity.tag));
				activity.onPlayerStarted();
				PlaybackStats.onStart(activity);
			} else if (state == IjkVideoView.STATE_PAUSED) {
				VideoActivity activity = VideoActivity.this;
				Logger.log.debug(String.format("%s doPause", activity.tag));
				activity.cancelMessage(2);
				PlaybackStats.onPause(activity);
			}
		}
	}
}
