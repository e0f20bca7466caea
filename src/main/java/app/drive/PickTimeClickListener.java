/*
 * Click handler for the timer's set-time button. It shows a TimePickerView in a dialog, preset to
 * the countdown's initialTime. On OK the picked seconds become the new initialTime, the countdown
 * is reset and the dialog closes.
 */
package app.drive;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import kotlin.Unit;

// Set-time button of the timer: picks the countdown's initial time
public final class PickTimeClickListener implements View.OnClickListener {
    public final RoutineTimer timer;

    @Override
    public final void onClick(View v) {
        // Read once per click, so the callback changes the countdown that existed when the picker
        // opened.
        final RoutineTimer.TimerCountdown countdown = timer.countdown;
        final TimePickerView picker = new TimePickerView(timer.helper);
        final AlertDialog dialog = timer.helper.showDialog(picker);
        picker.setTimeSeconds(countdown.initialTime);
        picker.setClickListener(new Callable<Unit>() {
            @Override
            public Unit call() {
                // reset stops any running countdown and shows the new time with a full ring
                countdown.initialTime = picker.getTimeSeconds();
                countdown.reset();
                dialog.cancel();
                return Unit.INSTANCE;
            }
        });
    }

    public PickTimeClickListener(RoutineTimer timer) {
        this.timer = timer;
    }
}
