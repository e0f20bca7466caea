/*
 * Robolectric tests for the chart and notes screens, run through the real activities. Helper
 * extensions insert rows straight through the app's database helper, and small touch helpers
 * dispatch synthetic events. Dates are built with Calendar and the app's getStartOfDay, then
 * compared in the same formats the screens show. The chart tests check the seven-day percentage
 * values, swiping by a day, day boundaries across clock changes and chart drawing. The notes tests
 * check the range dialog, editing, deleting and preview truncation.
 */
package valnotia.workout.creator

import android.content.ContentValues
import android.database.DatabaseUtils
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ChartNotesTest {

    /**
     * Milliseconds in 24 hours. It is used for offsets away from clock changes, while the
     * clock-change test builds its dates with Calendar instead.
     */
    private val day = 86400000L

    /** Inserts a row through the app's own SqlHelper, with the columns named by string resources; returns its id. */
    private fun DefaultHelper.row(table: Int, vararg values: Pair<Int, Any>): Long {
        mainDb.insertRow(getString(table), ContentValues().apply {
            // Strings go in as text and every other value as a long, so Int arguments are stored
            // as integers.
            for ((k, v) in values) if (v is String) put(getString(k), v) else put(getString(k), (v as Number).toLong())
        })
        // Returns the rowid of the latest insert on this connection, which the callers use as the
        // new row's id.
        return DatabaseUtils.longForQuery(mainDb.database, "SELECT last_insert_rowid()", null)
    }

    private fun DefaultHelper.exercise(workout: Long, date: Long, sets: Int, reps: Int, weight: Int = 0): Long {
        val c = Calendar.getInstance().apply { timeInMillis = date }
        // day_col gets DAY_OF_WEEK - 1, so Sunday is 0 and Saturday is 6.
        return row(R.string.exercise_table, R.string.name_col to "Ex", R.string.sets_col to sets, R.string.reps_col to reps,
            R.string.weight_col to weight, R.string.day_col to c[Calendar.DAY_OF_WEEK] - 1, R.string.wID_col to workout)
    }

    private fun DefaultHelper.done(exercise: Long, workout: Long, date: Long, reps: Int, weight: Int = 0) =
        row(R.string.routine_table, R.string.exID_col to exercise, R.string.wID_col to workout, R.string.date_col to date,
            R.string.reps_col to reps, R.string.weight_col to weight)

    private fun drawer(main: MainActivity, item: Int) =
        main.findViewById<NavigationView>(R.id.drawerNavigationView).menu.performIdentifierAction(item, 0)

    private fun touch(v: View, vararg moves: Pair<Int, Float>) {
        val t = SystemClock.uptimeMillis()
        // All events share one down time and are 20 ms apart at y = 50, with the action and x
        // taken from each pair.
        moves.forEachIndexed { i, (action, x) -> v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, action, x, 50f, 0)) }
        Ui.idle()
    }

    private fun swipe(v: View, dx: Float) =
        touch(v, MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 300f + dx / 2, MotionEvent.ACTION_UP to 300f + dx)

    /** In the open calendar dialog: a month back if [back], tap day [dayOfMonth] (if given), OK. */
    private fun pick(back: Boolean, dayOfMonth: Int?) {
        val cal = Ui.dialogView()
        if (back) Ui.clickText(cal, "<")
        // Day cells have a touch listener and no click listener, so the tap is sent as a down and
        // an up at one point.
        if (dayOfMonth != null) Ui.findText(cal, "$dayOfMonth")!!.let { touch(it, MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_UP to 5f) }
        Ui.clickText(cal, "OK")
    }

    /**
     * The format the assertions expect for the chart keys and the range text.
     */
    private fun label(millis: Long) = SimpleDateFormat("dd-MMM-yyyy").format(millis)

    private fun chartOf(chart: ChartActivity) = chart.findViewById<CustomChartView>(R.id.chartDisplayView)

    @Test
    fun chartFromDrawer() {
        val main = Ui.launchMain()
        drawer(main, R.id.chart)
        // With no workouts, opening the chart only shows a toast and starts no activity.
        assertEquals("Add a workout first.", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)

        val today = main.getStartOfDay(System.currentTimeMillis()).timeInMillis
        main.row(R.string.workout_table, R.string.name_col to "Push")
        val pull = main.row(R.string.workout_table, R.string.name_col to "Pull")
        main.done(main.exercise(pull, today, 1, 10), pull, today, 10)
        main.sendRefreshBroadcast(false)
        Ui.idle()
        drawer(main, R.id.chart)
        val chart = Ui.follow(main, ChartActivity::class.java)
        val range = chart.findViewById<TextView>(R.id.dateRangeView)
        // The default range is the seven days starting today.
        assertEquals(label(today) + " to " + label(today + 6 * day), range.text.toString())
        // Before a workout card is tapped, all seven values are 0.
        assertEquals(List(7) { 0L }, chartOf(chart).dataList.values.toList())

        // Tapping Pull's card selects it, and its one set of 10 reps done out of 10 gives 100 on
        // the first day.
        Ui.click(Ui.findText(chart.window.decorView, "Pull")!!.parent as View)
        assertEquals(100L, chartOf(chart).dataList.values.first())

        shadowOf(chart).clickMenuItem(R.id.showCalendar)
        val dialog = Ui.dialog()
        // Day 3 of the previous month, the day picked below after one step back.
        val first = Calendar.getInstance().apply { timeInMillis = today; add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 3) }.timeInMillis
        pick(true, 3)
        assertFalse(dialog.isShowing)
        // The picked day becomes the start of a new seven-day range, and OK closes the dialog.
        assertEquals(label(first) + " to " + label(first + 6 * day), range.text.toString())
    }

    @Test
    fun chartValuesAndSwipe() {
        val main = Ui.launchMain()
        val today = main.getStartOfDay(System.currentTimeMillis()).timeInMillis
        val w = main.row(R.string.workout_table, R.string.name_col to "Legs")
        val other = main.row(R.string.workout_table, R.string.name_col to "Arms")
        main.done(main.exercise(w, today, 2, 10), w, today, 10)            // 10 of 20: 50
        val capped = main.exercise(w, today, 1, 5)
        main.done(capped, w, today, 8)                                      // 8 of 5: capped at 100
        main.done(capped, w, today - 7 * day, 5)                            // another date: not counted
        main.done(main.exercise(other, today, 1, 1), other, today, 1)       // another workout: not counted
        main.done(main.exercise(w, today + day, 1, 4, 6), w, today + day, 2, 1) // reps and weight: 3 of 10
        main.sendRefreshBroadcast(false)
        Ui.idle()
        drawer(main, R.id.chart)
        val chart = Ui.follow(main, ChartActivity::class.java)
        val view = chartOf(chart)
        assertEquals(List(7) { label(today + it * day) }, view.dataList.keys.toList())
        // Today averages 50 and the capped 100 into 75; tomorrow counts reps and weight together,
        // so 2 + 1 done of 4 + 6 planned gives 30.
        assertEquals(listOf(75L, 30L, 0L, 0L, 0L, 0L, 0L), view.dataList.values.toList())

        // A left swipe moves the range one day forward, so tomorrow's 30 comes first.
        swipe(view, -400f)
        assertEquals(List(7) { label(today + (it + 1) * day) }, chartOf(chart).dataList.keys.toList())
        assertEquals(listOf(30L, 0L, 0L, 0L, 0L, 0L, 0L), chartOf(chart).dataList.values.toList())
        // Two right swipes land one day before today, which moves 75 and 30 to the second and
        // third places.
        swipe(view, 400f)
        swipe(view, 400f)
        assertEquals(listOf(0L, 75L, 30L, 0L, 0L, 0L, 0L), chartOf(chart).dataList.values.toList())
        assertEquals(label(today - day) + " to " + label(today + 5 * day),
            chart.findViewById<TextView>(R.id.dateRangeView).text.toString())
    }

    @Test
    fun chartWeekAcrossADaylightSavingChange() {
        val zone = TimeZone.getDefault()
        // A zone with clock changes makes some days 23 or 25 hours long; the default zone is
        // restored in finally so other tests are not affected.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val main = Ui.launchMain()
            // Clocks go forward on Sunday 8 March 2026 and back on Sunday 1 November; a set is
            // logged on the Tuesday after each
            fun date(month: Int, day: Int, hour: Int = 0) = Calendar.getInstance().apply { clear(); set(2026, month, day, hour, 0) }.timeInMillis
            val tuesdays = listOf(Calendar.MARCH to 10, Calendar.NOVEMBER to 3)
            val w = main.row(R.string.workout_table, R.string.name_col to "Legs")
            val ex = main.exercise(w, date(Calendar.MARCH, 10), 1, 10)
            for ((month, day) in tuesdays) main.done(ex, w, date(month, day), 10)
            main.sendRefreshBroadcast(false)
            Ui.idle()
            drawer(main, R.id.chart)
            val chart = Ui.follow(main, ChartActivity::class.java)
            for ((tuesday, range) in tuesdays.zip(listOf("05-Mar-2026 to 11-Mar-2026", "29-Oct-2026 to 04-Nov-2026"))) {
                // Noon, five days before each Tuesday, is set as the selected date; the week must
                // still start at that day's midnight and put the Tuesday's set at index 5.
                chart.selectedDate = date(tuesday.first, tuesday.second - 5, 12)
                chart.updateChart()
                assertEquals(listOf(0L, 0L, 0L, 0L, 0L, 100L, 0L), chartOf(chart).dataList.values.toList())
                assertEquals(range, chart.findViewById<TextView>(R.id.dateRangeView).text.toString())
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun chartDrawsAnyGridIntervalAndOneOrNoPoint() {
        val view = CustomChartView(Ui.launchMain(), null)
        val drawer = CustomChartView.ChartDrawer(view.context, view)
        // A 600 by 440 layout; with interval 20, the grid lines for 0 to 100 fall 80 pixels apart,
        // from y 20 to y 420.
        drawer.layout(0, 0, 600, 440)
        val lines = mutableListOf<Float>()
        val points = mutableListOf<Float>()
        val canvas = object : Canvas() {
            // Only the y of each line and the x of each point are recorded.
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) { lines.add(startY) }
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) { points.add(cx) }
        }
        view.interval = 20
        view.dataList = linkedMapOf("01-Mar-2026" to 50L)
        drawer.onDraw(canvas)
        // 0, 20, ... 100: six lines from the top indent down to the bottom one
        assertEquals(listOf(20f, 100f, 180f, 260f, 340f, 420f), lines)
        // A single data point still gets finite x coordinates.
        assertTrue(points.isNotEmpty() && points.all { it.isFinite() })

        points.clear()
        view.dataList = linkedMapOf()
        drawer.onDraw(canvas)
        // An empty map draws no points.
        assertEquals(listOf<Float>(), points)
    }

    private fun openNotes(main: MainActivity): ViewNotesActivity {
        drawer(main, R.id.viewNotes)
        return Ui.follow(main, ViewNotesActivity::class.java)
    }

    private fun shown(notes: ViewNotesActivity): List<String> {
        val rv = notes.findViewById<RecyclerView>(R.id.notesRecyclerView)
        if (rv.visibility != View.VISIBLE) return emptyList()
        // Tall enough for every card, so that each is laid out
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 20000)
        return List(rv.childCount) { rv.getChildAt(it).findViewById<TextView>(R.id.note).text.toString() }
    }

    private fun card(notes: ViewNotesActivity, text: String): View {
        val rv = notes.findViewById<RecyclerView>(R.id.notesRecyclerView)
        // The index in the shown list equals the child index, since every card was laid out.
        return rv.getChildAt(shown(notes).indexOf(text))
    }

    private fun noteRows(a: DefaultHelper): List<String> {
        val c = a.mainDb.queryRows(a.getString(R.string.notes_table), null, null)
        // Sorted, so the check does not depend on the table's row order.
        return List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndex(a.getString(R.string.note_col))) }.sorted()
    }

    @Test
    fun notesFromDrawer() {
        val main = Ui.launchMain()
        val today = main.getStartOfDay(System.currentTimeMillis()).timeInMillis
        val w = main.row(R.string.workout_table, R.string.name_col to "Legs")
        val prev20 = Calendar.getInstance().apply { timeInMillis = today; add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 20) }.timeInMillis
        main.row(R.string.notes_table, R.string.note_col to "Tired", R.string.date_col to prev20, R.string.wID_col to w)
        main.row(R.string.notes_table, R.string.note_col to "Felt strong", R.string.date_col to today, R.string.wID_col to w)
        val notes = openNotes(main)
        // the opening range is today
        assertEquals(listOf("Felt strong"), shown(notes))
        Ui.click(notes.findViewById(R.id.dateFromView))
        // Moving the from date to the 10th of last month brings in the note of the 20th, and the
        // list shows newest first.
        pick(true, 10)
        assertEquals(listOf("Felt strong", "Tired"), shown(notes))
        // The card's first text is its date in this format.
        assertEquals(SimpleDateFormat("MMMM dd , yyyy").format(today), Ui.texts(card(notes, "Felt strong"))[0])

        Ui.click(card(notes, "Tired"))
        val box = Ui.dialogView()
        box.findViewById<EditText>(R.id.noteInput).setText("")
        // An empty note is refused with a toast, and the dialog stays open.
        Ui.click(box.findViewById(R.id.saveNoteButton))
        assertEquals("Please fill in all fields.", ShadowToast.getTextOfLatestToast())
        assertTrue(Ui.dialog().isShowing)
        // Taken before saving, so the checks below can see the save expire it.
        val ad = notes.interstitial!!.adObject!!
        box.findViewById<EditText>(R.id.noteInput).setText("Rested")
        Ui.click(box.findViewById(R.id.saveNoteButton))
        assertFalse(Ui.dialog().isShowing)
        // Saving closes the dialog and expires the ad, and the list and the table both show the
        // new text.
        assertTrue(ad.isExpired)
        assertEquals(listOf("Felt strong", "Rested"), shown(notes))
        assertEquals(listOf("Felt strong", "Rested"), noteRows(notes))

        // The card's delete control removes the note from the screen and from the table together.
        Ui.click(card(notes, "Felt strong").findViewById(R.id.delNote))
        assertEquals(listOf("Rested"), shown(notes))
        assertEquals(listOf("Rested"), noteRows(notes))
    }

    @Test
    fun notesRangeEdgesAndOrder() {
        val main = Ui.launchMain()
        val w = main.row(R.string.workout_table, R.string.name_col to "Legs")
        val prev = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }
        fun at(d: Int) = main.getStartOfDay(prev.apply { set(Calendar.DAY_OF_MONTH, d) }.timeInMillis).timeInMillis
        for (d in listOf(9, 10, 15, 20, 21, 25, 26))
            main.row(R.string.notes_table, R.string.note_col to "n$d", R.string.date_col to at(d), R.string.wID_col to w)
        val notes = openNotes(main)
        // None of the notes fall in the opening range of today.
        assertEquals(View.VISIBLE, notes.findViewById<View>(R.id.noNotes).visibility)
        Ui.click(notes.findViewById(R.id.dateFromView))
        pick(true, 10)
        Ui.click(notes.findViewById(R.id.dateToView))
        pick(true, 20)
        // Both ends of the range are inclusive: the 9th and the 21st drop out, and the rest show
        // newest first.
        assertEquals(listOf("n20", "n15", "n10"), shown(notes))

        // A from date after the to date swaps the two
        Ui.click(notes.findViewById(R.id.dateFromView))
        // There is no month step, so day 25 is tapped in the month the calendar shows, which the
        // assertions expect to be last month.
        pick(false, 25)
        val fmt = SimpleDateFormat("dd MMM yyyy")
        assertEquals(fmt.format(at(20)), notes.findViewById<TextView>(R.id.fromDateDisplay).text.toString())
        assertEquals(fmt.format(at(25)), notes.findViewById<TextView>(R.id.toDateDisplay).text.toString())
        // After the swap the range runs from the 20th to the 25th, so the 26th is left out.
        assertEquals(listOf("n25", "n21", "n20"), shown(notes))
    }

    @Test
    fun notePreviewFiveLines() {
        val main = Ui.launchMain()
        val today = main.getStartOfDay(System.currentTimeMillis()).timeInMillis
        val w = main.row(R.string.workout_table, R.string.name_col to "Legs")
        val lines = List(7) { "line$it" }
        for (n in listOf(4, 5, 7))
            // Notes of 4, 5 and 7 lines, dated 4, 5 and 7 days back, so the newest note has the
            // fewest lines.
            main.row(R.string.notes_table, R.string.note_col to lines.take(n).joinToString("\n"), R.string.date_col to today - n * day, R.string.wID_col to w)
        val notes = openNotes(main)
        Ui.click(notes.findViewById(R.id.dateFromView))
        // One month back with no day tapped, so the range covers all three notes.
        pick(true, null)
        val five = lines.take(5).joinToString("\n")
        // Four lines show in full, while five or more are cut to the first five and end with three
        // dots.
        assertEquals(listOf(lines.take(4).joinToString("\n"), "$five...", "$five..."), shown(notes))
    }
}
