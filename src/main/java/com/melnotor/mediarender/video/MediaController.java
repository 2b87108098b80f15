/*
 * Overlay of playback controls for the video screen: a title bar that slides in from the top and a
 * controller block that slides up from the bottom, holding a seek panel, a tab row and an option
 * row. show() makes it visible, refreshes the title and progress from the attached IjkVideoView
 * and media model, and arms a three-second auto-hide that each refresh pushes back; HideHandler
 * calls hide() when it fires. applyTransition() cross-fades the seek row and option row while
 * moving the tab row between two bottom margins. The owner must set videoView and mediaInfo;
 * progress is skipped while videoView is null and the title while mediaInfo is null.
 */
package com.melnotor.mediarender.video;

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

import app.dlna.DlnaLogger;
import app.dlna.DlnaMediaModel;
import app.dlna.WeakHandler;
import app.player.control.AnimationUpdateListener;

import com.android.cast.R;
import com.hd.player.core.IjkVideoView;
import com.melnotor.mediarender.ui.SeekView;

import java.util.Locale;

import app.player.control.OptionGroup;
import app.player.panel.BasePanel;
import app.render.control.RenderOptionsPanel;
import app.render.control.RenderSeekPanel;
import app.render.control.RenderTabPanel;
import controller.ControllerOutListener;
import controller.HideAnimatorListener;
import controller.ShowAnimatorListener;

public class MediaController extends FrameLayout implements BasePanel.ControllerOwner {
	public final FrameLayout titleLayout;
	public final TextView titleView;
	public final ConstraintLayout controllerLayout;
	public final ConstraintLayout playLayout;
	public final HorizontalGridView tabsGridView;
	public final HorizontalGridView optionsGridView;

	public final RenderSeekPanel playController;
	public final RenderTabPanel tabController;
	public final RenderOptionsPanel optionController;

	public DlnaMediaModel mediaInfo;
	/**
	 * Message 1 on this handler means hide; resetHideTimer posts it and hide() clears it.
	 */
	public final HideHandler handler = new HideHandler(this);
	/**
	 * True from show() until hide(); show() checks it to skip replaying the entry animation and
	 * only refresh.
	 */
	public boolean isShowing = false;
	public IjkVideoView videoView;
	public OptionGroup optionGroup;

	/**
	 * Positions of the selected item in the mode, speed and scale option lists; VideoActivity sets
	 * them when it attaches the controller.
	 */
	public int modeIndex;
	public int speedIndex;
	public int scaleIndex;

	/**
	 * Value animators of 300 ms each, running 0 to 1 and 1 to 0, feeding an
	 * AnimationUpdateListener; neither is started in this class.
	 */
	public final ValueAnimator showAnimator;
	public final ValueAnimator hideAnimator;

	/**
	 * Bottom margin range of the tab row in applyTransition: 48 dp at progress 0 and 186 dp at
	 * progress 1, converted to pixels once when the class loads.
	 */
	public static final int minBottomMargin = (int) Logger.dpToPx(48f);
	public static final int maxBottomMargin = (int) Logger.dpToPx(186f);


	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// Inflated with attachToRoot true, so the layout's views become children of this
		// FrameLayout and can be looked up right away.
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dlna_video_controller, this, true);
		titleLayout = view.findViewById(R.id.titleLayout);
		titleView = titleLayout.findViewById(R.id.title);
		controllerLayout = view.findViewById(R.id.controllerLayout);
		playLayout = controllerLayout.findViewById(R.id.playLayout);
		tabsGridView = controllerLayout.findViewById(R.id.tabsGridView);
		optionsGridView = controllerLayout.findViewById(R.id.optionsGridView);
		// Each panel receives this controller as its owner along with the container it drives.
		playController = new RenderSeekPanel(context, this, playLayout);
		tabController = new RenderTabPanel(context, this, tabsGridView);
		optionController = new RenderOptionsPanel(context, this, optionsGridView);

		showAnimator = ValueAnimator.ofFloat(0, 1f);
		showAnimator.setDuration(300L);
		showAnimator.addUpdateListener(new AnimationUpdateListener(this, 2));
		showAnimator.addListener(new ShowAnimatorListener(this));

		hideAnimator = ValueAnimator.ofFloat(1f, 0f);
		hideAnimator.setDuration(300L);
		hideAnimator.addUpdateListener(new AnimationUpdateListener(this, 2));
		hideAnimator.addListener(new HideAnimatorListener(this));
	}

	public void setMediaInfo(DlnaMediaModel mediaInfo) {
		this.mediaInfo = mediaInfo;
	}

	public void refresh() {
		// Restarting the timer here means any refresh, including repeated show() calls from key
		// presses, delays the auto-hide by another 3 s.
		resetHideTimer();
		updateProgress();
		if (mediaInfo != null) {
			String shownTitle = titleView.getText().toString();
			String title = mediaInfo.title;
			// The text is set only when it differs, so an unchanged title causes no relayout on
			// each refresh.
			if (!TextUtils.equals(shownTitle, title)) {
				titleView.setText(title);
			}
		}
	}

	public void show() {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s show: %s", "NewMediaController", isShowing));
		setVisibility(VISIBLE);
		// The already-showing path only refreshes, so further key presses while visible do not
		// restart the slide-in.
		if (isShowing) {
			refresh();
			return;
		}
		isShowing = true;
		refresh();
		log.debug(String.format("%s showController", "NewMediaController"));
		showTitle();
		log.debug(String.format("%s controllerIn", "NewMediaController"));
		// The block is placed one full height below its resting spot and made transparent, then
		// animated back to zero offset and full alpha; cancel() first stops a running hide
		// animation so it cannot overwrite these start values.
		int height = controllerLayout.getHeight();
		controllerLayout.animate().cancel();
		controllerLayout.setAlpha(0f);
		controllerLayout.setTranslationY(height);
		controllerLayout.setVisibility(VISIBLE);
		// Focus is requested via post(), after the visibility change has been applied.
		post(() -> playLayout.requestFocus());
		controllerLayout.animate()
				.setDuration(300L)
				.translationY(0f)
				.alpha(1f)
				.setListener(null)
				.start();
	}

	/**
	 * 更新进度
	 */
	public void updateProgress() {
		RenderSeekPanel playController = this.playController;
		IjkVideoView videoView = this.videoView;
		// Skipped while the seek panel is seeking so the bar is not pulled back to the player
		// position mid-seek.
		if (videoView != null && !playController.seeking) {
			int duration = videoView.getDuration();
			// Example: a duration of 3725000 ms gives 3725 s, which formats as 01:02:05.
			int totalSeconds = (int) (duration / 1000L);
			int seconds = totalSeconds % 60;
			int minutes = totalSeconds / 60 % 60;
			int hours = totalSeconds / 3600;
			String durationText = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
			if (!TextUtils.equals(durationText, playController.durationView.getText().toString())) {
				playController.durationView.setText(durationText);
			}
			int currentPosition = videoView.getCurrentPosition();
			SeekView seekView = playController.seekView;
			seekView.dragging = false;
			// The seek bar works in whole seconds: max and progress are duration and position
			// divided by 1000, and the buffer level is set to the full length.
			int max = duration / 1000;
			seekView.max = max;
			seekView.bufferProgress = max;
			seekView.seeking = false;
			int progress = seekView.progress = currentPosition / 1000;
			float startX = seekView.startX;
			float maxValue = max;
			// When max is positive the fraction is 1, which puts the buffer marker at the track's
			// end; when max is 0 it stays at startX.
			seekView.bufferX = (maxValue > 0 ? maxValue / maxValue : 0) * seekView.trackWidth + startX;
			seekView.displayProgress = progress;
			seekView.invalidate();
			// The play/pause state is read from the player on every update, so pauses from outside
			// the overlay are reflected.
			playController.setPlaying(videoView.getCurrentState() == IjkVideoView.STATE_PLAYING);
		}
	}

	public void hide() {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s hide", "NewMediaController"));
		isShowing = false;
		log.debug(String.format("%s hideController", "NewMediaController"));
		hideTitle();
		log.debug(String.format("%s controllerOut", "NewMediaController"));
		// Slides down by its own height while fading out; ControllerOutListener receives the end
		// of this animation.
		int height = controllerLayout.getHeight();
		controllerLayout.animate().cancel();
		controllerLayout.animate()
				.setDuration(300L)
				.translationY(height)
				.alpha(0f)
				.setListener(new ControllerOutListener(this))
				.start();
		// Seek state and any pending hide message are cleared so a queued message 1 cannot call
		// hide() again.
		playController.seeking = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The tab row becomes active only when the option row is selected. Any other item type
	 * leaves it unchanged.
	 */
	public void onControllerSelected(BasePanel controller) {
		boolean isActive = controller instanceof RenderOptionsPanel;
		// Selecting the seek panel sets the tab row inactive; panels of other types are ignored.
		if (isActive || controller instanceof RenderSeekPanel) {
			tabController.setActive(isActive);
		}
	}

	public void applyTransition(float progress) {
		// Progress 0 shows the seek row and hides the options, and 1 does the reverse; at 0.5 both
		// rows are at half alpha and the margin is (186 − 48) × 0.5 + 48 = 117 dp, in pixels.
		playLayout.setAlpha(1f - progress);
		optionsGridView.setAlpha(progress);

		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tabsGridView.getLayoutParams();
		params.bottomMargin = (int) ((maxBottomMargin - minBottomMargin) * progress + minBottomMargin);
		tabsGridView.setLayoutParams(params);
	}

	public static final class HideHandler extends WeakHandler {
		public HideHandler(MediaController view) {
			super(view, 0);
		}

		@Override
		public final void handleMessage(Object target, Message msg) {
			MediaController view = (MediaController) target;
			// Only message 1, the auto-hide posted by resetHideTimer, is handled; the target is
			// the MediaController given to the constructor.
			if (msg.what == 1) {
				view.hide();
			}
		}
	}

	public void showTitle() {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s titleIn", "NewMediaController"));
		int height = titleLayout.getHeight();
		titleLayout.animate().cancel();
		titleLayout.setAlpha(0f);
		// Starts one title height above its resting place, so it slides down into view.
		titleLayout.setTranslationY(-height);

		titleLayout.animate()
				.setDuration(300L)
				.translationY(0f)
				.alpha(1f)
				.start();
	}

	public void hideTitle() {
		DlnaLogger log = Logger.log;
		log.debug(String.format("%s titleOut", "NewMediaController"));
		int height = titleLayout.getHeight();
		titleLayout.animate().cancel();
		titleLayout.animate()
				.setDuration(300L)
				.translationY(-height)
				.alpha(0f)
				.start();
	}

	public void resetHideTimer() {
		// Removing first keeps a single pending hide, always 3 s after the latest call.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 3000L);
	}
}
