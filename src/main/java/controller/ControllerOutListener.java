package controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a video controller's slide-out: the controller is hidden once the animation finishes, and
 * stays as it is when a new show cancels it.
 */
public final class ControllerOutListener extends AnimatorListenerAdapter {
    public final View controller;
    public boolean cancelled;

    public ControllerOutListener(View controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            controller.setVisibility(View.GONE);
        }
    }
}
