package controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.cast.R;

/**
 * The switch from a video controller's option row back to its play row: the option row is hidden
 * once the switch ends, unless a new switch cancelled it.
 */
public final class HideAnimatorListener extends AnimatorListenerAdapter {
    public final View optionsGridView;
    public boolean cancelled;

    public HideAnimatorListener(View controller) {
        optionsGridView = controller.findViewById(R.id.optionsGridView);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            optionsGridView.setVisibility(View.INVISIBLE);
        }
    }
}
