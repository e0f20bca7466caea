/*
 * Drives one run of a RoutineTimer.TimerCountdown and keeps all of its state on that countdown,
 * which it reads and writes directly. Each tick stores the rounded seconds left, updates the text
 * and the ring, and beeps in the last three seconds. The finish zeroes the display, sounds the
 * buzzer, marks the countdown stopped and notifies its listener.
 */
package app.drive;

import android.os.CountDownTimer;

// The running countdown of a TimerCountdown: shows the time left and ends with the buzzer
public final class CountdownTickTimer extends CountDownTimer {
    public final RoutineTimer.TimerCountdown countdown;

    public CountdownTickTimer(RoutineTimer.TimerCountdown countdown, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.countdown = countdown;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, rounded up, so the text shows 0 only once the countdown ends
        long remaining = (millisUntilFinished + 999) / 1000;
        // A beep for each of the last three seconds
        if (remaining != countdown.remainingTime && remaining <= 3) {
            countdown.sounds.play(countdown.beepId, 1f, 1f, 1, 0, 1f);
        }
        // Kept so the next tick beeps only when the whole second changes: ticks at 2900 and 2400
        // ms both give 3, and only the first of them beeps.
        countdown.remainingTime = remaining;
        countdown.showTime(remaining);
        // The ring is a full 360 degrees at the initial time and shrinks with the time left
        countdown.owner.display.setAngle(360.0 * millisUntilFinished / (countdown.initialTime * 1000.0));
    }

    @Override
    public void onFinish() {
        countdown.remainingTime = 0;
        countdown.showTime(0);
        countdown.owner.display.setAngle(0);
        countdown.sounds.play(countdown.buzzerId, 1f, 1f, 1, 0, 1f);
        // Stopped: the play button shows again before the listener moves on
        countdown.running = false;
        countdown.owner.showPlayAction.invoke();
        if (countdown.listener != null) {
            countdown.listener.onChange();
        }
    }
}
