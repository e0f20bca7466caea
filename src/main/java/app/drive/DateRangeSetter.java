/*
 * Callable for a CalendarView's OK button. It copies the view's selected date into either the from
 * or the to field of a CustomDateRangeSelector, refreshes and notifies the selector, and then
 * closes the dialog. fromDate, fixed at construction, picks which field is written.
 */
package app.drive;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.Callable;

import kotlin.Unit;
import valnotia.workout.creator.CustomDateRangeSelector;

// Applies the day picked in the range calendar to the from or the to date
public final class DateRangeSetter<V> implements Callable<Unit> {
    public final CustomDateRangeSelector selector;
    /**
     * true writes the selector's fromDate, false its toDate.
     */
    public final boolean fromDate;
    public final CalendarView calendarView;
    public final AlertDialog dialog;

    @Override
    public final Unit call() {
        if (fromDate) {
            selector.fromDate = calendarView.getSelectedDate();
        } else {
            selector.toDate = calendarView.getSelectedDate();
        }
        // refreshDisplay keeps the range ordered before onDateSet reads it
        selector.refreshDisplay();
        // Listeners run only once both the new date and the refresh are in place.
        selector.onDateSet.invoke();
        // Without a helper no dialog was shown, so there is none to close
        if (dialog != null) {
            dialog.cancel();
        }
        return Unit.INSTANCE;
    }

    public DateRangeSetter(CustomDateRangeSelector selector, boolean fromDate, CalendarView calendarView, AlertDialog dialog) {
        this.selector = selector;
        this.fromDate = fromDate;
        this.calendarView = calendarView;
        this.dialog = dialog;
    }
}
