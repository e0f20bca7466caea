/*
 * Moves the calendar's selected date one month forward (true) or back (false), then stores the
 * date and redraws the calendar. The day of the month is kept where the target month has it.
 */
package app.drive;

import java.util.Calendar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Moves the calendar one month forward or back
public final class MonthChangeHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final CalendarView calendarView;

    @Override
    public Unit invoke(Boolean o) {
        boolean forward = o;
        // Here forward is a boolean denoting whether we are going to next or previous month
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(calendarView.getSelectedDate());
        int month = cal.get(Calendar.MONTH) + (forward ? 1 : -1);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The day is set to 1 before the month changes, so a day such as 31 cannot roll the date
        // into the month after the target.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Month 12 becomes January of the next year, and -1 becomes December of the previous year.
        if (month >= 12) {
            month = 0;
            ++year;
        } else if (month <= -1) {
            month = 11;
            --year;
        }

        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        // Clamps the old day to the length of the target month. For example, January 31 moved
        // forward gives February 28, or February 29 in a leap year.
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        CalendarView calendar = this.calendarView;
        calendar.setSelectedDate(cal.getTimeInMillis());
        cal.getTimeInMillis();
        calendarView.refresh();
        return Unit.INSTANCE;
    }

    public MonthChangeHandler(CalendarView calendarView) {
        super(1);
        this.calendarView = calendarView;
    }
}
