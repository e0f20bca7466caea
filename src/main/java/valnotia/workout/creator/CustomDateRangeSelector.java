/*
 * Shows a start and an end date, each of which opens a day picker when tapped. Taps reach
 * openDatePicker through ClickListener, which builds a CalendarView set to that end and hands it,
 * the selector and the dialog to DateRangeSetter for the okay button. The range is kept in
 * fromDate and toDate as epoch milliseconds. refreshDisplay orders them, snaps both to start of
 * day when a DefaultHelper is set, and writes them as text.
 */
package valnotia.workout.creator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.drive.CalendarView;
import app.drive.DateRangeSetter;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;

public final class CustomDateRangeSelector extends LinearLayout
{
	public static final int origin = 0;
	
	public final View mainView;
	
	public final View fromDateView;
	public final View toDateView;
	public long fromDate;
	public long toDate;
	
	/**
	 * Null until setDefaultHelper is called.
	 */
	public DefaultHelper helper;
	
	/**
	 * This class only stores and returns this callback.
	 */
	public Function0<Unit> onDateSet = EmptyCallback.INSTANCE;
	
	public CustomDateRangeSelector(Context context, AttributeSet attributeSet)
	{
		super(context,attributeSet);
		
		mainView = LayoutInflater.from(context).inflate(R.layout.date_range_selector_layout, null);
		fromDateView = mainView.findViewById(R.id.dateFromView);
		toDateView = mainView.findViewById(R.id.dateToView);
		fromDate = System.currentTimeMillis();
		toDate = System.currentTimeMillis();
		
		setBackground(null);
		
		// This runs before any helper can be set, so the initial dates are snapped to start of day
		// only when the owner calls it again after setting one.
		refreshDisplay();
		
		fromDateView.setOnClickListener(new ClickListener(0,this));
		toDateView.setOnClickListener(new ClickListener(1, this));
		
		mainView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		
		addView(mainView);
	}
	
	public static final void openDatePicker(CustomDateRangeSelector selector, boolean from)
	{
		final CustomDateRangeSelector module = selector;
		final boolean fromDate = from;
		
		Context context = module.getContext();
		CalendarView calView = new CalendarView(context);
		
		final AlertDialog alertBuilder;
		
		// With no helper, showDialog is not called and DateRangeSetter receives null as the
		// dialog.
		if(module.helper != null)
		{
			alertBuilder = module.helper.showDialog(calView);
		}
		else
		{
			alertBuilder = null;
		}
		
		// The calendar opens on the end being edited.
		calView.selectedDate = fromDate ? module.fromDate : module.toDate;
		calView.refresh();
		
		calView.setOnOkayClickedListener(new DateRangeSetter<>(module, fromDate, calView, alertBuilder));
	}
	
	public final void refreshDisplay()
	{
		long fromDate = this.fromDate;
		long toDate = this.toDate;
		
		// Keep the range ordered
		if(fromDate > toDate)
		{
			this.fromDate = toDate;
			this.toDate = fromDate;
		}
		
		if(helper != null)
		{
			// Snapping works on the already ordered fields, with the local toDate reused as a
			// scratch value.
			toDate = helper.getStartOfDay(this.toDate).getTimeInMillis();
			this.toDate = toDate;
			toDate = helper.getStartOfDay(this.fromDate).getTimeInMillis();
			this.fromDate = toDate;
		}
		
		// Month names follow the default locale; format takes the long as a Number of epoch
		// milliseconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		View display = mainView.findViewById(R.id.fromDateDisplay);
		((TextView) display).setText(dateFormat.format(this.fromDate));
		display = mainView.findViewById(R.id.toDateDisplay);
		((TextView) display).setText(dateFormat.format(this.toDate));
	}
	
	public final DefaultHelper getDefaultHelper()
	{
		return helper;
	}
	
	public final long getFromDate()
	{
		return fromDate;
	}
	
	public final Function0<Unit> getOnDateSet()
	{
		return onDateSet;
	}
	
	public final long getToDate()
	{
		return toDate;
	}
	
	public final void setDefaultHelper(DefaultHelper helper)
	{
		this.helper = helper;
	}
	
	public final void setFromDate(long fromDate)
	{
		this.fromDate = fromDate;
	}
	
	public final void setOnDateSet(Function0<Unit> onDateSet)
	{
		this.onDateSet = onDateSet;
	}
	
	public final void setToDate(long toDate)
	{
		this.toDate = toDate;
	}
}
