/*
 * Dialog body for choosing a duration. Three NumberPickers separated by colons hold hours from 0
 * to 99 and minutes and seconds from 0 to 59. setTimeSeconds splits a number of seconds across
 * them and getTimeSeconds joins them back. The OK button only runs the Callable set through
 * setClickListener, so the caller reads the time and closes its own dialog.
 */
package app.drive;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.concurrent.Callable;

import kotlin.Unit;
import valnotia.workout.creator.R;

/**
 * Hours, minutes and seconds pickers with an OK button. The time is set and read in seconds.
 */
public final class TimePickerView extends LinearLayout {
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;
    public final Button okButton;
    // Run by the OK button
    public Callable<Unit> clickListener;

    public TimePickerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 density-independent pixels, truncated to whole pixels.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // The dialogs clear their window background, so the view brings its own
        TypedValue color = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.primaryBoxColor, color, true);
        setBackgroundColor(color.data);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        // Hours go up to 99, so the largest time is 99*3600 + 59*60 + 59 = 359999 seconds.
        hourPicker = addPicker(pickers, 99);
        addSeparator(pickers);
        minutePicker = addPicker(pickers, 59);
        addSeparator(pickers);
        secondPicker = addPicker(pickers, 59);
        addView(pickers);

        okButton = new Button(context);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked exceptions from call are wrapped so they fit onClick; runtime ones pass
                // through unchanged.
                if (clickListener != null) {
                    try {
                        clickListener.call();
                    } catch (RuntimeException e) {
                        throw e;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        addView(okButton);
    }

    private NumberPicker addPicker(LinearLayout parent, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        parent.addView(picker);
        return picker;
    }

    private void addSeparator(LinearLayout parent) {
        TextView separator = new TextView(getContext());
        separator.setText(":");
        parent.addView(separator);
    }

    // time is in seconds: 3725 shows 1 hour, 2 minutes and 5 seconds
    public final void setTimeSeconds(long time) {
        // Integer division drops the remainder at each step, so minutes and seconds always fall
        // between 0 and 59.
        hourPicker.setValue((int) (time / 3600));
        minutePicker.setValue((int) (time / 60 % 60));
        secondPicker.setValue((int) (time % 60));
    }

    // The picked time in seconds
    public final long getTimeSeconds() {
        // The L suffixes make the sum use long arithmetic; 0:10:30 gives 600 + 30 = 630.
        return hourPicker.getValue() * 3600L + minutePicker.getValue() * 60L + secondPicker.getValue();
    }

    public final void setClickListener(Callable<Unit> clickListener) {
        this.clickListener = clickListener;
    }
}
