package controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.cast.R;

/**
 * The switch from a video controller's play row to its option row: the option row is shown as
 * the switch starts.
 */
public final class ShowAnimatorListener extends AnimatorListenerAdapter {
    public final View optionsGridView;

    public ShowAnimatorListener(View controller) {
        optionsGridView = controller.findViewById(R.id.optionsGridView);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        optionsGridView.setVisibility(View.VISIBLE);
    }
}
