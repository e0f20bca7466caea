package app.drive;

import android.animation.Animator;

/**
 * Runs onStartAction at start and onEndAction at end, with no null checks. Android also calls
 * onAnimationEnd after a cancel, so onEndAction still runs then.
 */
public final class AnimatorEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        this.onEndAction.a();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {
        this.onStartAction.a();
    }

    public AnimatorEndListener(j.d.a.a onStartAction, j.d.a.a onEndAction) {
        this.onStartAction = onStartAction;
        this.onEndAction = onEndAction;
    }

    public final j.d.a.a onStartAction;

    public final j.d.a.a onEndAction;
}
