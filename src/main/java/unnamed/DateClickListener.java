package unnamed;

import android.view.View;

import app.drive.CalendarView;

// handles the choice and date buttons, chosen by kind
public final class DateClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // 0 and 1 pass false or true to a kotlin.jvm.functions.Function1 target. Kind 2 needs a CalendarView target.
        switch (kind) {
            case 0: {
                ((kotlin.jvm.functions.Function1)target).invoke(Boolean.FALSE);
                return;
            }
            case 1: {
                ((kotlin.jvm.functions.Function1)target).invoke(Boolean.TRUE);
                return;
            }
            case 2: {
                // jump to today
                ((CalendarView)target).setSelectedDate(System.currentTimeMillis());
                ((CalendarView)target).refresh();
                return;
            }
            default:
                throw null;
        }
    }

    public DateClickListener(int n, Object object) {
        kind = n;
        target = object;
    }
}
