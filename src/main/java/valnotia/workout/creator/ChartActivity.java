/*
 * Charts, for one workout, how far each day's rows in the routine table reach the targets of that
 * weekday's exercises, over seven days. onCreate reads the workout table, takes the first row as
 * selectedWorkoutId, adds a workout list and calls updateChart. updateChart rebuilds everything
 * from selectedWorkoutId and selectedDate, the two fields that swipes and the calendar menu share.
 * It scores each day, hands the ordered map to CustomChartView, swaps in a new ChartDrawer and
 * rewrites the range text. Database, resource and theme access come from the DefaultHelper base
 * class.
 */
package valnotia.workout.creator;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drive.ChartSelectionListener;
import app.drive.DatePickConfirmTask;
import app.drive.CalendarView;
import app.drive.NoteRecord;
import app.drive.SwipeTouchListener;
import app.drive.WorkoutListView;

import kotlin.jvm.internal.Lambda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChartActivity extends DefaultHelper
{
	public static final int origin = 0;
	
	/**
	 * Workout whose exercises are charted; onCreate sets it from the first workout row's first
	 * column, and it stays 0 when the workout table is empty.
	 */
	public long selectedWorkoutId;
	public final kotlin.jvm.functions.Function1<Date,String> dateFormatter = DateFormatter.INSTANCE;
	/**
	 * First day of the range in epoch milliseconds; it starts at the current moment and is snapped
	 * to midnight only where updateChart reads it, so swipes shift an unsnapped time by whole
	 * days.
	 */
	public long selectedDate = System.currentTimeMillis();
	
	public final void updateChart()
	{
		final CustomChartView chartView = ((CustomChartView) findViewById(R.id.chartDisplayView));
		Map<String,Long> map = new LinkedHashMap<>();
		
		// Moves the shown week by the given number of milliseconds and redraws
		final class DateShiftListener extends Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Integer,kotlin.Unit>
		{
			@Override
			public kotlin.Unit invoke(Integer integer)
			{
				int delta = integer;
				
				selectedDate += delta;
				
				updateChart();
				
				return kotlin.Unit.INSTANCE;
			}
			
			DateShiftListener()
			{
				super(1);
			}
		}
		
		final kotlin.jvm.functions.Function1<Integer,kotlin.Unit> shiftListener = new DateShiftListener();
		
		// Each updateChart call installs a new listener in place of the old one. Swiping right
		// moves the range one day back (86,400,000 ms) and swiping left one day forward, so seven
		// days are still shown.
		chartView.setOnTouchListener(new SwipeTouchListener(this)
		{
			@Override
			public void onSwipeRight()
			{
				shiftListener.invoke(-86400000);
			}

			@Override
			public void onSwipeLeft()
			{
				shiftListener.invoke(86400000);
			}

			@Override
			public void onSwipe()
			{
				updateChart();
			}
		});
		
		long millis = getStartOfDay(selectedDate).getTimeInMillis();
		
		// Offset in days from the first to the last charted day; the inclusive loop below turns it
		// into seven entries.
		int week = 6;
		
		// Days are counted on the calendar, so each one starts at midnight even across a
		// daylight-saving change.
		Calendar last = getStartOfDay(millis);
		last.add(Calendar.DATE, week);
		long toDate = last.getTimeInMillis();
		
		// Completion percentage for each day of the week starting at the selected date
		while(millis <= toDate)
		{
			Calendar cal = Calendar.getInstance();
			
			cal.setTimeInMillis(millis);
			
			long sum = 0;
			long completedSum = 0;
			
			// The day column is matched against DAY_OF_WEEK minus one, so Sunday (Calendar value
			// 1) queries 0 and a Monday 1; no date is part of this query, so every week returns
			// the same exercises for that weekday.
			Cursor working = mainDb.queryRows(
					getResourceString(R.string.exercise_table),
					getResourceString(R.string.wID_col) + "=? AND " + getResourceString(R.string.day_col) + "=?",
					new Object[]{selectedWorkoutId, cal.get(Calendar.DAY_OF_WEEK)-1});
			
			if(working.moveToFirst())
			{
				do
				{
					// Each exercise can score at most 100, so sum is the day's maximum.
					sum += 100;
					
					// Every column of the exercise row is read; only sets, reps, duration, distance and weight are used
					working.getLong(0);
					
					working.getString(getColumnIndexOf(working, getResourceString(R.string.name_col)));
					
					long weight = working.getLong(getColumnIndexOf(working, getResourceString(R.string.weight_col)));
					
					long distance = working.getLong(getColumnIndexOf(working, getResourceString(R.string.dist_col)));
					
					working.getLong(getColumnIndexOf(working, getResourceString(R.string.rest_col)));
					
					long duration = working.getLong(getColumnIndexOf(working, getResourceString(R.string.dur_col)));
					
					long setNum = working.getLong(getColumnIndexOf(working, getResourceString(R.string.sets_col)));
					
					long repeat = working.getLong(getColumnIndexOf(working, getResourceString(R.string.reps_col)));
					
					working.getInt(getColumnIndexOf(working, getResourceString(R.string.day_col)));
					
					working.getLong(getColumnIndexOf(working, getResourceString(R.string.pos_col)));
					
					working.getLong(getColumnIndexOf(working, getResourceString(R.string.wID_col)));
					
					// Target for the exercise, e.g. 3 sets of 10 reps with distance, duration and
					// weight at 0 gives 3 * 10 = 30.
					long exerciseVal = setNum * (repeat + distance + duration + weight);
					
					// Routine rows must match the exercise id and equal millis exactly, so only
					// rows stored at that day's start are counted.
					Cursor routineToPlot = mainDb.queryRows(
							getResourceString(R.string.routine_table),
							getResourceString(R.string.exID_col) + "=? AND " + getResourceString(R.string.date_col) + "=?",
							new Object[]{working.getInt(getColumnIndexOf(working, getResourceString(R.string.table_ID))), millis});
					
					long completed = 0;
					
					if(routineToPlot.moveToFirst())
					{
						do
						{
							routineToPlot.getLong(0);
							long doneReps = routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.reps_col)));
							long doneDuration = routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.dur_col)));
							long doneDistance = routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.dist_col)));
							long doneWeight = routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.weight_col)));
							routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.exID_col)));
							routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.wID_col)));
							routineToPlot.getLong(getColumnIndexOf(routineToPlot, getResourceString(R.string.date_col)));
							routineToPlot.getInt(getColumnIndexOf(routineToPlot, getResourceString(R.string.selected_col)));
							routineToPlot.getInt(getColumnIndexOf(routineToPlot, getResourceString(R.string.done_col)));
							routineToPlot.getInt(getColumnIndexOf(routineToPlot, getResourceString(R.string.rest_selected_col)));
							
							// Every matching routine row adds to the total.
							completed += doneReps + doneDuration + doneDistance + doneWeight;
						}
						while(routineToPlot.moveToNext());
					}
					routineToPlot.close();
					
					// Done over target, rounded half-up to two places and scaled: 20 of 30 gives
					// 0.67 and 67. A target of 0 scores 0 instead of dividing by zero.
					long val = exerciseVal == 0 ? 0 : new BigDecimal(completed).divide(new BigDecimal(exerciseVal),2, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).longValue();
					
					// Going past a target cannot lift an exercise above 100.
					val = val > 100 ? 100 : val < 0 ? 0 : val;
					
					completedSum += val;
				}
				while(working.moveToNext());
			}
			working.close();
			
			// Average of the exercise scores: 67 and 100 give 167 / 200 = 0.835, rounded to 0.84
			// and 84. A day with no exercises scores 0.
			long finalVal = sum == 0 ? 0 : new BigDecimal(completedSum).divide(new BigDecimal(sum),2, RoundingMode.HALF_UP).multiply(new BigDecimal(100)).longValue();
			
			finalVal = finalVal > 100 ? 100 : finalVal < 0 ? 0 : finalVal;
			
			// LinkedHashMap keeps insertion order, which the chart draws left to right.
			map.put(dateFormatter.invoke(cal.getTime()),finalVal);
			
			// Adding a calendar day keeps the next start at midnight, which the routine date match
			// needs.
			cal.add(Calendar.DATE, 1);
			millis = cal.getTimeInMillis();
		}
		
		chartView.setDataList(map);
		// The drawer reads these colors and the data when it draws, so all are set before it is
		// added.
		int defTextColor = resolveThemeColor(android.R.attr.textColor);
		int defPrimaryColor = resolveThemeColor(R.attr.primaryHighLightColor);
		int defSecondaryColor = resolveThemeColor(R.attr.secondaryHighLightColor);
		chartView.setLabelsColor(defTextColor);
		chartView.setActualDataLineColor(defPrimaryColor);
		chartView.setVertexColor(defSecondaryColor);
		final LinearLayout chartLineView = (LinearLayout) chartView.mainView.findViewById(R.id.chartLineView);
		
		// Only one ChartDrawer stays in the container after each update.
		chartLineView.removeAllViews();
		Context context = chartView.getContext();
		CustomChartView.ChartDrawer canvas = new CustomChartView.ChartDrawer(context,chartView);
		
		chartLineView.addView(canvas);
		
		final TextView dateRangeView = ((TextView) findViewById(R.id.dateRangeView));
		String from = dateFormatter.invoke(getStartOfDay(selectedDate).getTime());
		// The label ends at the start of the last charted day, six days after the first.
		String to = dateFormatter.invoke(getStartOfDay(toDate).getTime());
		dateRangeView.setText(from + " to " + to);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_chart);
		
		TextView title = (TextView) createTitleView("Week Completion Chart");
		
		setActionBarTitle("",title);
		
		RecyclerView listView = new RecyclerView(this,null);
		
		listView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		ArrayList<NoteRecord> records = new ArrayList<>();
		
		Cursor workouts = mainDb.queryRows(
				getResourceString(R.string.workout_table),
				null,
				null);
		
		if(workouts.moveToFirst())
		{
			// Set once the first row's id is taken, so later rows leave selectedWorkoutId alone.
			boolean first = false;
			
			do
			{
				NoteRecord record = new NoteRecord(this, workouts);
				
				records.add(record);
				
				if(!first)
				{
					first = true;
					selectedWorkoutId = workouts.getLong(0);
				}
			}
			while(workouts.moveToNext());
		}
		workouts.close();
		
		LinearLayout layout = findViewById(R.id.workoutsView);
		ChartSelectionListener listener = new ChartSelectionListener(this);
		WorkoutListView workoutListView = new WorkoutListView(this);
		
		workoutListView.setDatasets(records);
		workoutListView.setActions(listener);
		workoutListView.setSelectedWorkoutID(selectedWorkoutId);
		workoutListView.setAdapter(workoutListView.new WorkoutAdapter());
		
		layout.addView(workoutListView,0);
		
		// Runs after selectedWorkoutId is set, so the first chart shows the first workout.
		updateChart();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The calendar opens on the current selectedDate, and DatePickConfirmTask gets this
		// activity, the view and its dialog for the okay button; the call still falls through to
		// the superclass.
		if(item.getItemId() == R.id.showCalendar)
		{
			CalendarView calView = new CalendarView(this);
			androidx.appcompat.app.AlertDialog dialog = showDialog(calView);
			
			calView.selectedDate = selectedDate;
			calView.refresh();
			
			calView.setOnOkayClickedListener(new DatePickConfirmTask<>(this,calView,dialog));
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.chart_act_menu,menu);
		
		return super.onCreateOptionsMenu(menu);
	}
}
