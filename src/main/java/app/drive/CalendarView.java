/*
 * Builds a month calendar in code: a header with month arrows and the month name, a row of weekday
 * names, the week rows, and Today and OK buttons. refresh() rebuilds only the week rows, from
 * selectedDate, so a new selectedDate shows only after refresh runs. Day cells get a
 * CalendarSwipeHandler and the rest of the view gets a BooleanSwipeHandler, while both arrows and
 * that swipe handler share one MonthChangeHandler. highlighted tracks the one lit cell, and OK
 * only hands control to the Callable the owning dialog set.
 */
package app.drive;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import kotlin.Unit;
import unnamed.DateClickListener;
import valnotia.workout.creator.R;

/**
 * Month calendar for the date dialogs. refresh() draws the month of selectedDate, a tapped day
 * becomes selectedDate, and the OK button runs the listener given to setOnOkayClickedListener.
 */
public final class CalendarView extends LinearLayout {
    // Epoch milliseconds of the selected day
    public long selectedDate = System.currentTimeMillis();
    // A left swipe moves a month forward and a right swipe a month back
    public SwipeTouchListener gestureHandler;
    // Run after a day is tapped, if set
    public Callable<Unit> onDateChangeListener;
    /**
     * Run by the OK button; when it is null, OK does nothing.
     */
    public Callable<Unit> onOkayClickedListener;

    public final TextView monthLabel;
    // One row per week, Sunday to Saturday
    public final LinearLayout weeksView;
    // The day cell that shows the highlight colour
    public TextView highlighted;

    public CalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        // The dialogs clear their window background, so the view brings its own
        setBackgroundColor(themeColor(R.attr.primaryBoxColor));

        // Both arrows and the swipe gestures use this one handler, so buttons and swipes change
        // the month the same way; the arrows pass it different codes through DateClickListener.
        MonthChangeHandler monthChange = new MonthChangeHandler(this);
        gestureHandler = new BooleanSwipeHandler(this, monthChange, context);
        // Swipes outside the day cells reach the handler here; the cells pass theirs on to it
        setOnTouchListener(gestureHandler);

        // Previous month, month name, next month
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(newButton("<", new DateClickListener(0, monthChange)));
        monthLabel = newCell("");
        header.addView(monthLabel);
        header.addView(newButton(">", new DateClickListener(1, monthChange)));
        addView(header);

        LinearLayout weekdays = new LinearLayout(context);
        // The array is indexed by the Calendar weekday constants, which is why the loop runs from
        // SUNDAY to SATURDAY rather than from 0.
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            weekdays.addView(newCell(names[day]));
        }
        addView(weekdays);

        weeksView = new LinearLayout(context);
        weeksView.setOrientation(VERTICAL);
        addView(weeksView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(newButton("Today", new DateClickListener(2, this)));
        buttons.addView(newButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOkayClickedListener != null) {
                    // Callable.call declares Exception, so runtime exceptions pass through
                    // unchanged and checked ones are wrapped to fit onClick.
                    try {
                        onOkayClickedListener.call();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }));
        addView(buttons);

        // The first draw uses the current time from the field initializer, so a new view opens on
        // this month with today highlighted.
        refresh();
    }

    /**
     * Draws the month of selectedDate: one cell per day, each with a CalendarSwipeHandler holding
     * that day at the time of day of selectedDate, and the selected day highlighted.
     */
    public final void refresh() {
        Calendar selected = Calendar.getInstance();
        // Calendar.getInstance and SimpleDateFormat use the default time zone and locale, so the
        // month shown follows the device settings.
        selected.setTimeInMillis(selectedDate);
        monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(selected.getTime()));

        // The old cells are thrown away, so the reference to the lit one is dropped as well;
        // otherwise highlightView would clear the background of a detached cell.
        weeksView.removeAllViews();
        highlighted = null;

        // A clone, so moving it to day 1 leaves selected on the chosen day for the highlight test
        // below.
        Calendar first = (Calendar) selected.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Empty cells before day 1 so that each day falls under its weekday
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Between 28 and 31. For example, a 31-day month whose day 1 is a Wednesday has
        // DAY_OF_WEEK 4, so offset is 3.
        int days = selected.getActualMaximum(Calendar.DAY_OF_MONTH);

        LinearLayout week = null;
        // Runs past the last day until the row holds 7 cells: with offset 3 and 31 days, 34 cells
        // are needed and the loop stops at 35, giving five rows with one blank at the end.
        for (int cell = 0; cell < offset + days || cell % 7 != 0; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                weeksView.addView(week);
            }
            // Cells before the offset give a day below 1 and trailing cells give a day past the
            // month's length; both become blanks.
            int day = cell - offset + 1;
            if (day < 1 || day > days) {
                week.addView(newCell(""));
                continue;
            }
            TextView dayView = newCell(String.valueOf(day));
            // Cloned from selected, so each day keeps the time of day of selectedDate and only the
            // day of month differs.
            Calendar dayCalendar = (Calendar) selected.clone();
            dayCalendar.set(Calendar.DAY_OF_MONTH, day);
            dayView.setOnTouchListener(new CalendarSwipeHandler(this, dayView, dayCalendar, getContext()));
            week.addView(dayView);
            // Only the day that matches selectedDate is lit, and refresh cleared highlighted
            // first, so exactly one cell carries the colour.
            if (day == selected.get(Calendar.DAY_OF_MONTH)) {
                highlightView(dayView);
            }
        }
    }

    // Moves the highlight from the previous day cell to this one
    public final void highlightView(TextView view) {
        if (highlighted != null) {
            highlighted.setBackground(null);
        }
        view.setBackgroundColor(themeColor(R.attr.primaryHighLightColor));
        highlighted = view;
    }

    public final long getSelectedDate() {
        return selectedDate;
    }

    public final void setSelectedDate(long selectedDate) {
        // Only stores the value; call refresh() afterwards for the grid to show it.
        this.selectedDate = selectedDate;
    }

    public final Callable<Unit> getOnDateChangeListener() {
        return onDateChangeListener;
    }

    public final void setOnOkayClickedListener(Callable<Unit> listener) {
        this.onOkayClickedListener = listener;
    }

    // A centred cell taking an equal share of its row
    private TextView newCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, dp(8), 0, dp(8));
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private Button newButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        // Scales by screen density and truncates, so 8 at density 2.75 gives 22 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private int themeColor(int attr) {
        TypedValue value = new TypedValue();
        getContext().getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
