/*
 * Handles three timer buttons of a RoutineTimer, chosen by kind. Kind 0 starts the timer's
 * countdown. Kind 1 first invokes the countdown owner's showPlayAction, then cancels the
 * countdown's CountDownTimer. Kind 2 calls reset on the countdown. Any other kind reaches throw
 * null, which raises a NullPointerException.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import app.drive.RoutineTimer;

// handles the timer buttons, chosen by kind
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ((RoutineTimer)target).countdown.start();
                return;
            }
            case 1: {
                RoutineTimer.TimerCountdown countdown = ((RoutineTimer)target).countdown;
                countdown.owner.showPlayAction.invoke();
                CountDownTimer timer = countdown.timer;
                // The timer field can be null, and the cancel is skipped then. showPlayAction has
                // already run by this point, so it is invoked either way.
                if (timer != null) {
                    timer.cancel();
                }
                return;
            }
            case 2: {
                ((RoutineTimer)target).countdown.reset();
                return;
            }
            default:
                throw null;
        }
    }

    public ButtonClickListener(int n, Object object) {
        kind = n;
        target = object;
    }
}
