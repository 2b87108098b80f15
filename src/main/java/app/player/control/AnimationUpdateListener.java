/*
 * Forwards each animation frame's value to one of three kinds of view, chosen by the kind fixed at
 * construction. Kind 0 sets transition progress on one controller type. Kind 1 stores an integer
 * on a loading view and redraws it. Any other kind applies the value as a transition on a second
 * controller type.
 */
package app.player.control;

import android.animation.ValueAnimator;
import android.view.View;

import com.fenvinia.video.MediaController;
import com.melnotor.mediarender.ui.LoadingView;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int targetKind;
    public final View target;

    public AnimationUpdateListener(View target, int targetKind) {
        this.targetKind = targetKind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (targetKind) {
            case 0:
                ((MediaController) target).setTransitionProgress((float) animation.getAnimatedValue());
                break;
            case 1:
                LoadingView loadingView = (LoadingView) target;
                // For kind 1 the animator must produce Integer values, and for the other kinds
                // Float values, or the casts fail.
                loadingView.animationValue = (Integer) animation.getAnimatedValue();
                loadingView.invalidate();
                break;
            default:
                ((com.melnotor.mediarender.video.MediaController) target).applyTransition((float) animation.getAnimatedValue());
                break;
        }
    }
}
