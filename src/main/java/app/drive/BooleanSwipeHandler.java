/*
 * Turns horizontal swipes into one boolean callback: a left swipe passes true and a right swipe
 * passes false. Taps and other gestures keep the base class behaviour.
 */
package app.drive;

import android.content.Context;

import kotlin.jvm.functions.Function1;

// Swipe handler for calendar

public final class BooleanSwipeHandler extends SwipeTouchListener {
    public final Function1 callback;

    public BooleanSwipeHandler(CalendarView calendarView, Function1 callback, Context context) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void onSwipeLeft() {
        // Month forward
        callback.invoke(Boolean.TRUE);
    }

    @Override
    public void onSwipeRight() {
        // Month back
        callback.invoke(Boolean.FALSE);
    }
}
