/*
 * Runs when the date in the calendar dialog is confirmed: copies the calendar's selected date into
 * the chart activity, redraws the chart, then closes the dialog.
 */
package app.drive;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import kotlin.Unit;
import valnotia.workout.creator.ChartActivity;

// Applies the date picked in the calendar dialog to the chart
public final class DatePickConfirmTask<V> implements Callable {
    public final ChartActivity activity;
    public final CalendarView calendarView;
    public final AlertDialog dialog;

    @Override
    public final Unit call() {
        // The date must be stored before updateChart so that the redraw uses the new date.
        this.activity.selectedDate = calendarView.getSelectedDate();
        this.activity.updateChart();
        dialog.cancel();
        return Unit.INSTANCE;
    }

    public DatePickConfirmTask(ChartActivity chartActivity, CalendarView calendarView, AlertDialog dialog) {
        this.activity = chartActivity;
        this.calendarView = calendarView;
        this.dialog = dialog;
    }
}
