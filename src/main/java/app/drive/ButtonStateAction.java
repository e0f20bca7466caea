package app.drive;

import android.view.View;

import valnotia.workout.creator.R;

// Helper class for showing the play or the pause button of the timer depending on the mode
// 1 will show the play button, 0 will show the pause button
public final class ButtonStateAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    /**
     * 1 shows play and hides pause, 0 does the reverse. Any other value throws.
     */
    public final int mode;
    /**
     * Must be a RoutineTimer, because invoke() casts it to reach the view.
     */
    public final Object timer;

    public ButtonStateAction(int mode, Object timer) {
        super(0);
        this.mode = mode;
        this.timer = timer;
    }


    @Override
    public final kotlin.Unit invoke() {
        switch (mode) {
            case 1: {
                View playB_2 = ((RoutineTimer) timer).view.findViewById(R.id.playButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playB_2, "mainView.findViewById<View>(R.id.playButton)");
                playB_2.setVisibility(View.VISIBLE);

                View pauseB_2 = ((RoutineTimer) timer).view.findViewById(R.id.pauseButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pauseB_2, "mainView.findViewById<View>(R.id.pauseButton)");
                // GONE rather than INVISIBLE, so the hidden button takes no space and both buttons
                // can share one slot.
                pauseB_2.setVisibility(View.GONE);
                break;
            }

            case 0: {
                // Show pause button
                View playB = ((RoutineTimer) timer).view.findViewById(R.id.playButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(playB, "mainView.findViewById<View>(R.id.playButton)");
                playB.setVisibility(View.GONE);

                View pauseB = ((RoutineTimer) timer).view.findViewById(R.id.pauseButton);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(pauseB, "mainView.findViewById<View>(R.id.pauseButton)");
                pauseB.setVisibility(View.VISIBLE);
                break;
            }

            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }

        return kotlin.Unit.INSTANCE;
    }
}
