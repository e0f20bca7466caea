/*
 * Adapts Android's animator listener to two Kotlin callbacks: onStartAction runs when an animation
 * starts and onEndAction when it ends. Cancel and repeat events are ignored.
 */
package app.drive;

import android.animation.Animator;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so onEndAction runs for cancelled
        // animations too.
        this.onEndAction.invoke();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationStart(Animator animation) {
        this.onStartAction.invoke();
    }

    public AnimatorEndListener(kotlin.jvm.functions.Function0 onStartAction, kotlin.jvm.functions.Function0 onEndAction) {
        this.onStartAction = onStartAction;
        this.onEndAction = onEndAction;
    }

    public final kotlin.jvm.functions.Function0 onStartAction;

    public final kotlin.jvm.functions.Function0 onEndAction;
}
