/*
 * Builds the countdown timer shown while a routine plays. It inflates the timer layout, adds a
 * TimerDisplay ring into it and wires the play, pause, reset and set-time buttons. TimerCountdown
 * keeps the initial and remaining seconds and runs a CountDownTimer built from them.
 * showPlayAction and showPauseAction switch which of the play and pause buttons is visible.
 * TimerCountdown uses view, display and both actions of its enclosing RoutineTimer, so those must
 * exist before it is constructed.
 */
package app.drive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

import unnamed.ButtonClickListener;

/** Countdown timer view used while a routine is played. */
public final class RoutineTimer {

    /** Countdown state of the timer: initial and remaining time, sounds and the running
     * CountDownTimer. */
    public final class TimerCountdown {
        public final RoutineTimer owner = RoutineTimer.this;

        // Listener for timer changes
        public TimerListener listener;

        // Remaining time and bool to indicate if the timer is running
        // Also the initial time
        public long initialTime, remainingTime;
        public boolean running;

        // Beep and buzzer sounds, loaded into the sound pool on creation
        public final SoundPool sounds;
        public final Integer beepId;
        public final Integer buzzerId;

        // The running countdown, if any
        public CountDownTimer timer;

        /**
         * The parameter hides the field, so this shows whatever value is passed, formatted by
         * DefaultHelper.formatTime.
         */
        public final void showTime(long remainingTime) {
            View mainView = view;

            TextView textView = mainView.findViewById(R.id.mainTimerTextView);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(textView, "mainView.findViewById<Te\u2026>(R.id.mainTimerTextView)");
            textView.setText(DefaultHelper.formatTime(remainingTime));
        }

        /** Sets remaining time to equal the initial time, stops the countdown timer */
        public final void reset() {
            // Shows the play button first, so a reset timer always looks stopped.
            showPlayAction.invoke();

            CountDownTimer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }

            // remainingTime goes back to initialTime and the ring is redrawn full at 360 degrees.
            remainingTime = initialTime;
            showTime(initialTime);
            display.setAngle(360.0);
        }

        /** Starts the countdown if an initial time is set */
        public final void start() {
            showPlayAction.invoke();
            CountDownTimer timer;
            // With initialTime 0 no CountDownTimer is created and the play button stays shown.
            boolean timerCreated = initialTime > 0;
            if (timerCreated) {
                running = true;
                // Times are in seconds and counted from remainingTime, not initialTime. For
                // example, 90 remaining seconds become 90000 ms, with a tick every 500 ms.
                timer = new CountdownTickTimer(this, remainingTime * 1000L,
                        500L);
            } else timer = null;

            this.timer = timer;

            if (timer != null) {
                timer.start();

                showPauseAction.invoke();
            }
        }

        public TimerCountdown(Context context) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            // initialTime is still 0 here, so remainingTime starts at zero until a time is set.
            this.remainingTime = this.initialTime;
            // Allows up to five sounds to play at the same time.
            sounds = new SoundPool.Builder().setMaxStreams(5).build();
            beepId = (sounds) != null ? sounds.load(context, R.raw.beep, 1) : null;
            buzzerId = sounds != null ? sounds.load(context, R.raw.buzzer, 1) : null;

            reset();
        }
    }

    public interface TimerListener {
        void onChange();
    }

    /** Helper class to display the timer with a ring around center. */
    public static final class TimerDisplay extends View {
        public final int ringColor, backgroundColor;
        public final double ringInset;
        public double angle;

        public TimerDisplay(Context context, int ringColor, int backgroundColor, double ringInset) {
            super(context);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            this.ringColor = ringColor;
            this.backgroundColor = backgroundColor;
            this.ringInset = ringInset;
            // Until setAngle is called, the ring shows a 200 degree arc.
            angle = 200.0;
        }

        public final double getAngle() {
            return angle;
        }

        public final void setAngle(double angle) {
            // invalidate() only schedules a redraw, so the later onDraw already reads the angle
            // assigned on the next line.
            invalidate();

            this.angle = angle;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int color = ringColor;
            Paint paint = new Paint();
            // Keeps only the red, green and blue bytes, so for 0x803366CC the alpha 0x80 is
            // dropped and the paint is an opaque 0x3366CC.
            paint.setColor(Color.rgb(color >> 16 & 0x00ff, color >> 8 & 0x00ff, color & 0x00ff));
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setAntiAlias(true);

            RectF rect = new RectF();
            float startAt = 0;
            rect.set(startAt, startAt, getWidth(), getHeight());
            // Draws a pie slice over the whole view, starting at the 3 o'clock position and
            // sweeping angle degrees clockwise.
            if (canvas != null) canvas.drawArc(rect, startAt,
                    (float) angle, true, paint);

            color = backgroundColor;
            paint.setColor(Color.rgb(color >> 16 & 0x00ff, color >> 8 & 0x00ff, color & 0x00ff));
            if (canvas != null) {
                // The background circle is inset by ringInset on each side, covering the slice's
                // centre and leaving a ring ringInset wide. For example, a 200 by 200 view with
                // ringInset 20 gets a circle spanning 20 to 180.
                double sideX = (getWidth() / 2.0) - ringInset;
                double sideY = (getHeight() / 2.0) - ringInset;
                double centerX = getWidth() / 2.0;
                double centerY = getHeight() / 2.0;
                RectF rect2 = new RectF();
                rect2.set((float) (centerX - sideX), (float) (centerY - sideY),
                        (float) (centerX + sideX), (float) (centerY + sideY));
                canvas.drawArc(rect2, 0f, 360f, true, paint);
            }
        }
    }

    // Main layout view
    public final View view;

    // Ring display added to the timer layout
    public final TimerDisplay display;

    // Reference to main context
    public final DefaultHelper helper;

    public RoutineTimer(DefaultHelper context, int ringColor, int backgroundColor,
                         double ringInset) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

        this.helper = context;

        // Inflated without a parent, so the layout is not attached to any container here.
        View inflate = LayoutInflater.from(context).inflate(R.layout.play_routine_custom_timer,
                null);

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "LayoutInflater.from(cont\u2026timer,\n        null\n    )");

        this.view = inflate;
        this.display = new TimerDisplay(context, ringColor, backgroundColor,
                ringInset);
        // Must come after view and display are set, because the TimerCountdown constructor calls
        // reset(), which touches the buttons in view and the ring's angle.
        this.countdown = new TimerCountdown(context);

        ((LinearLayout) this.view.findViewById(R.id.timerViewDisplay)).addView(this.display);

        // By default, initiate with showing the play button
        showPlayAction.invoke();

        View playB = this.view.findViewById(R.id.playButton);
        View pauseB = this.view.findViewById(R.id.pauseButton);

        // Play, pause and reset share ButtonClickListener and are told apart by the codes 0, 1 and
        // 2.
        playB.setOnClickListener(new ButtonClickListener(0, this));
        pauseB.setOnClickListener(new ButtonClickListener(1, this));
        this.view.findViewById(R.id.resetButton).setOnClickListener(new ButtonClickListener(2,
                this));
        this.view.findViewById(R.id.setTimeButton).setOnClickListener(new PickTimeClickListener
                (this));
    }

    // Countdown logic driving the display
    public TimerCountdown countdown;

    /**
     * Field initializers run before the constructor body, so both actions are ready when the
     * constructor calls them even though they are declared below it. Mode 1 shows play and hides
     * pause, and mode 0 does the reverse.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> showPlayAction = new ButtonStateAction(1, this);
    public kotlin.jvm.functions.Function0<kotlin.Unit> showPauseAction = new ButtonStateAction(0, this);
}
