package app.drive;

import android.view.View;

import valnotia.workout.creator.R;

// Helper class for showing the play or the pause button of the timer depending on the mode
// 1 will show the play button, 0 will show the pause button
public final class ButtonStateAction extends j.d.b.d implements j.d.a.a<j.b> {
    /**
     * 1 shows play and hides pause, 0 does the reverse. Any other value throws.
     */
    public final int mode;
    /**
     * Must be a RoutineTimer, because a() casts it to reach the view.
     */
    public final Object timer;

    public ButtonStateAction(int mode, Object timer) {
        super(0);
        this.mode = mode;
        this.timer = timer;
    }


    @Override
    public final Object a() {
        switch (mode) {
            case 1: {
                View playB_2 = ((RoutineTimer) timer).view.findViewById(R.id.playButton);
                j.d.b.c.c(playB_2, "mainView.findViewById<View>(R.id.playButton)");
                playB_2.setVisibility(View.VISIBLE);

                View pauseB_2 = ((RoutineTimer) timer).view.findViewById(R.id.pauseButton);
                j.d.b.c.c(pauseB_2, "mainView.findViewById<View>(R.id.pauseButton)");
                // GONE rather than INVISIBLE, so the hidden button takes no space and both buttons
                // can share one slot.
                pauseB_2.setVisibility(View.GONE);
                break;
            }

            case 0: {
                // Show pause button
                View playB = ((RoutineTimer) timer).view.findViewById(R.id.playButton);
                j.d.b.c.c(playB, "mainView.findViewById<View>(R.id.playButton)");
                playB.setVisibility(View.GONE);

                View pauseB = ((RoutineTimer) timer).view.findViewById(R.id.pauseButton);
                j.d.b.c.c(pauseB, "mainView.findViewById<View>(R.id.pauseButton)");
                pauseB.setVisibility(View.VISIBLE);
                break;
            }

            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }

        return j.b.a;
    }
}
