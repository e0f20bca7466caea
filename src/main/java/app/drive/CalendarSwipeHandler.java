package app.drive;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import kotlin.Unit;

// Swipe handler for individual days

public final class CalendarSwipeHandler extends SwipeTouchListener {
    public final CalendarView calendarView;
    public final TextView dateLabel;
    public final Calendar dateCalendar;

    @Override
    public void onTap() {
        // If tapped, highlight the day and update selectedDate
        CalendarView calendar2 = this.calendarView;
        // The day is highlighted and stored before the listener is notified. The listener gets no
        // argument, so it must read the stored date.
        calendar2.highlightView(this.dateLabel);
        Calendar dateCal = this.dateCalendar;
        calendar2.setSelectedDate(dateCal.getTimeInMillis());
        // Here we notify the date change listener of the tapped day
        Callable<Unit> p1 = calendar2.getOnDateChangeListener();
        if (p1 != null) {
            try {
                p1.call();
            } catch (Exception e) {
                // Any exception from the listener propagates out of the tap.
                throw sneakyThrow(e);
            }
        }

    }

    @Override
    public void onSwipeLeft() {
        // Pass the swipe on to the calendar's handler
        SwipeTouchListener gestureHandler = calendarView.gestureHandler;
        // A swipe that starts on a day cell goes to the calendar's own handler. If the calendar
        // has no handler, the swipe is dropped.
        if (gestureHandler != null) {
            gestureHandler.onSwipeLeft();
        }
    }

    @Override
    public void onSwipeRight() {
        // Pass the swipe on to the calendar's handler
        SwipeTouchListener gestureHandler = calendarView.gestureHandler;
        if (gestureHandler != null) {
            gestureHandler.onSwipeRight();
        }
    }

    /**
     * A tap selects the time held in dateCalendar.
     */
    public CalendarSwipeHandler(CalendarView calendarView, TextView dateString, Calendar dateCalendar, Context context) {
        super(context);
        this.calendarView = calendarView;
        this.dateLabel = dateString;
        this.dateCalendar = dateCalendar;
    }

    // Rethrows the listener's exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
