/*
 * Drives the main screen, the week strip, the calendar dialog, the workout editor and the workout
 * menu as a user would, then checks results on screen and directly in the main database through
 * main.mainDb. Before each test a fresh MainActivity is launched. Workouts are built through the
 * real editor and its dialogs, while done sets are inserted straight into routines, so completion
 * percentages can be set up without playing a routine. The last tests call app.drive classes
 * directly: receiver cleanup on destroy, reordering through SwipeTouchCallback, and SqlHelper's
 * filling of ? marks.
 */
package valnotia.workout.creator

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.drive.CalendarView
import app.drive.MainReceiver
import app.drive.SqlHelper
import app.drive.SwipeTouchCallback
import app.drive.SyncReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

/** The main screen, the calendar, adding a workout and the workout menu, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp") // Robolectric's text lines are tall: room for the lists
class WorkoutsTest {
    private val days = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
    /**
     * Sunday-based index, 0 to 6, into days, matching the week strip's order. It is computed once
     * when the test instance is created.
     */
    private val todayIndex = Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1
    private lateinit var main: MainActivity

    @Before
    fun launch() { main = Ui.launchMain() }

    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun string(id: Int) = main.getString(id)
    /**
     * Collects every view of the type in depth-first order, starting with the root. Unlike
     * Ui.texts, it includes hidden views.
     */
    private fun <T : View> all(v: View, type: Class<T>): List<T> = (if (type.isInstance(v)) listOf(type.cast(v)) else listOf()) +
        (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else listOf())
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    private fun edit(id: Int, value: String, box: View = Ui.dialogView()) = box.findViewById<EditText>(id).setText(value)
    /**
     * Reads column 0 of each row until the cursor is exhausted; use closes the cursor even if
     * reading throws.
     */
    private fun strings(c: Cursor) = c.use { generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
    private fun query(sql: String) = strings(main.mainDb.database.rawQuery(sql, null))
    /**
     * Clicks the card behind the label, because the label itself has no listener.
     */
    private fun clickCard(a: AddWorkoutActivity, text: String) = Ui.click(Ui.findText(a.window.decorView, text)!!.parent as View)
    /**
     * The !! throws when the position has no holder laid out.
     */
    private fun row(ed: AddWorkoutActivity, i: Int) = ed.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    private fun rows(ed: AddWorkoutActivity) = all(ed.recyclerView, TextView::class.java).filter { it.id == R.id.exName }.map { it.text.toString() }
    private fun week() = all(main.findViewById(R.id.dayScroll), CardView::class.java)
    private fun shown(id: Int) = Ui.texts(main.findViewById(id))

    /**
     * Opens the editor with the Add button, or through the workout-menu item named button. It then
     * selects today's day card, so new exercises land on today.
     */
    private fun editor(button: String = "Add"): AddWorkoutActivity {
        if (button == "Add") Ui.clickText(main.window.decorView, button) else workoutMenu(button)
        return Ui.follow(main, AddWorkoutActivity::class.java).also { clickCard(it, days[todayIndex]) }
    }

    /** Fills the exercise dialog that is open and presses its save button. */
    private fun fill(name: String, sets: String = "3", reps: String = "10", box: View = Ui.dialogView()) {
        // Weight and distance are always 0, so only name, sets and reps vary. Every field is set
        // before the save button runs the dialog's checks.
        for ((id, v) in mapOf(R.id.exName to name, R.id.exSets to sets, R.id.exReps to reps, R.id.exWeight to "0", R.id.exDist to "0")) edit(id, v, box)
        Ui.click(box.findViewById(R.id.addExercise))
    }

    private fun addExercise(ed: AddWorkoutActivity, name: String, sets: String = "3", reps: String = "10") {
        Ui.clickText(ed.window.decorView, "Add exercise")
        fill(name, sets, reps)
    }

    private fun save(ed: AddWorkoutActivity, name: String?) {
        // clickMenuItem runs the editor's options handler for saveWorkout, which opens the name
        // dialog. A null name leaves that dialog's name as it was, for an edited workout.
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        if (name != null) edit(R.id.workoutName, name)
        Ui.click(Ui.dialogView().findViewById(R.id.saveButton))
    }

    private fun newWorkout(name: String, vararg exercises: String) {
        val ed = editor()
        for (e in exercises) addExercise(ed, e)
        save(ed, name)
        // The editor finishes only when the save is accepted.
        assertTrue(ed.isFinishing)
    }

    /** A done set of the exercise, as a played routine stores it. */
    private fun addSet(exercise: String, reps: Int, date: Long = main.selectedDate) = main.mainDb.database.execSQL(
        "INSERT INTO routines(reps, date, exercise_id, workout_id) SELECT ?, ?, id, workout_id FROM exercises WHERE name=?",
        arrayOf<Any>(reps, date, exercise))

    private fun workoutMenu(item: String) {
        Ui.clickText(main.window.decorView, "Workout menu")
        // Idling 1000 ms runs what the menu posts while opening, before its item is searched for.
        Ui.idle(1000)
        Ui.clickText(main.findViewById(R.id.workoutMenu), item)
    }

    /** Down, moves and up at these x positions. */
    private fun touch(v: View, vararg xs: Float) {
        // All events share one down time and are 20 ms apart at y = 10. The first is DOWN, the
        // last is UP and any between are MOVE, so two x values make a tap and three make a swipe.
        val t = SystemClock.uptimeMillis()
        xs.forEachIndexed { i, x ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, 10f, 0))
        }
        Ui.idle()
    }

    @Test
    fun mainScreenShowsWorkoutsWeekAndExercises() {
        newWorkout("Legs", "Squat")
        newWorkout("Arms", "Curl")
        val cards = all(main.findViewById(R.id.workoutsView), CardView::class.java)
        // The most recently saved workout comes first and carries the highlight color, so Arms is
        // shown as selected.
        assertEquals(listOf("Arms", "Legs"), cards.map { Ui.texts(it).single() })
        assertEquals(main.resolveThemeColor(R.attr.primaryHighLightColor), cards[0].cardBackgroundColor.defaultColor)
        val week = week()
        assertEquals(days, week.map { text(it, R.id.dayName) })
        val todayCard = week[todayIndex]
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), text(todayCard, R.id.dayView))
        assertEquals(main.resolveThemeColor(R.attr.primaryLightHighLightColor), todayCard.cardBackgroundColor.defaultColor)
        // Only today got exercises, because the editor picks today. With no sets done it shows 0%,
        // while other days show a dash.
        assertEquals(List(7) { if (it == todayIndex) "0%" else "-" }, week.map { text(it, R.id.completion) })
        assertEquals(listOf("Curl", "0%"), shown(R.id.exerciseRecycleView))

        Ui.click(cards[1])
        assertEquals(listOf("Squat", "0%"), shown(R.id.exerciseRecycleView))
        // (todayIndex + 1) % 7 wraps Saturday round to the strip's Sunday. That day has no
        // exercises, so the placeholder shows.
        Ui.click(week()[(todayIndex + 1) % 7])
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noExercise).visibility)

        // Back ends in finish(); a press after the 2-second window only shows the toast again
        for (wait in listOf(2100L, 0L)) {
            // Trace: the first finish only toasts; after 2100 ms, past the window, the second also
            // only toasts; the call after the loop comes with no wait, inside the window, and
            // finishes.
            ShadowToast.reset()
            main.finish()
            assertEquals(string(R.string.main_act_back_pressed), toast())
            assertFalse(main.isFinishing)
            Ui.idle(wait)
        }
        main.finish()
        assertTrue(main.isFinishing)
    }

    @Test
    fun calendarChangesMonthAndAppliesTheTappedDay() {
        Ui.clickText(main.window.decorView, "Calendar")
        val calendar = all(Ui.dialogView(), CalendarView::class.java).single()
        fun label() = calendar.monthLabel.text.toString()
        // The day is set to 1 before adding months, so adding from the 31st cannot overflow into a
        // later month. The label must use the same "MMMM yyyy" format in the default locale.
        fun month(add: Int) = SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, add) }.time)
        fun day(n: Int) = Ui.findText(calendar.weeksView, n.toString())!!
        assertEquals(month(0), label())
        Ui.clickText(calendar, ">")
        assertEquals(month(1), label())
        Ui.clickText(calendar, "<")
        // x runs from 400 to 100 over day 15's cell, which is a leftward swipe.
        touch(day(15), 400f, 250f, 100f) // swipe left: next month
        assertEquals(month(1), label())
        touch(day(15), 100f, 250f, 400f)
        assertEquals(month(0), label())
        // From the 31st, "next" goes to the next month's last day
        while (!label().startsWith("January")) Ui.clickText(calendar, ">")
        // Two events at the same point make a tap, which selects the 31st.
        touch(day(31), 10f, 10f)
        Ui.clickText(calendar, ">")
        assertTrue(label().startsWith("February"))
        // February has no 31st, so the highlight falls to its last day, 28 or 29 depending on the
        // year.
        assertTrue(calendar.highlighted.text.toString() in listOf("28", "29"))
        Ui.clickText(calendar, "Today")
        assertEquals(month(0), label())
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), calendar.highlighted.text.toString())

        Ui.clickText(calendar, ">")
        touch(day(10), 10f, 10f)
        assertEquals(calendar.highlighted, day(10))
        Ui.clickText(calendar, "OK")
        assertFalse(Ui.dialog().isShowing)
        // The 10th of next month. The strip shows that day's week, indexed from Sunday as days is.
        val picked = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 10) }
        val selected = week()[picked[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("10", text(selected, R.id.dayView))
        // selectedDate holds the start of the picked day, not the time of the tap.
        assertEquals(main.getStartOfDay(picked.timeInMillis).timeInMillis, main.selectedDate)
    }

    @Test
    fun addWorkoutStoresExercisesPerDay() {
        val ed = editor()
        // Sunday has no exercise yet, so the save is refused with a toast.
        clickCard(ed, "SUN")
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        assertEquals(string(R.string.add_exercise_first), toast())

        Ui.clickText(ed.window.decorView, "Add exercise")
        val box = Ui.dialogView()
        // The duration field opens a picker dialog of its own, with pickers for hours, minutes and
        // seconds in that order. Setting 1 and 30 gives 00:01:30, which is stored as 90 seconds.
        Ui.click(box.findViewById(R.id.exDur))
        val pickers = all(Ui.dialogView(), NumberPicker::class.java)
        pickers[1].value = 1
        pickers[2].value = 30
        Ui.clickText(Ui.dialogView(), "OK")
        // box was captured before the picker opened, so fill writes into the exercise dialog and
        // not into the latest dialog.
        fill("Squat", box = box)
        assertEquals(listOf("Squat", "3", "10", "00:01:30"), listOf(R.id.exName, R.id.exSets, R.id.exReps, R.id.exDur).map { text(ed.recyclerView, it) })
        // Tapping a row reopens its exercise dialog. Saving it with sets changed to 4 edits the
        // row in place and adds no new one.
        Ui.click(row(ed, 0))
        edit(R.id.exSets, "4")
        Ui.click(Ui.dialogView().findViewById(R.id.addExercise))
        addExercise(ed, "Lunge")
        Ui.click(row(ed, 1).findViewById(R.id.delExercise))
        Ui.idle(1000)
        assertEquals(listOf("Squat"), rows(ed))

        // Monday has its own empty list, so exercises are kept per day.
        clickCard(ed, "MON")
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.noExercise).visibility)
        addExercise(ed, "Run")
        save(ed, "")
        assertEquals(string(R.string.fillAllFields), toast())
        assertFalse(ed.isFinishing)
        save(ed, "Legs")
        assertTrue(ed.isFinishing)
        // Each exercise keeps its day (Sunday 0, Monday 1), a position within that day and its
        // duration in seconds.
        assertEquals(listOf("Squat 4 10 90 0 0", "Run 3 10 0 1 0"), query("SELECT e.name||' '||sets||' '||reps||' '||duration||' '||day||' '||position " +
            "FROM exercises e JOIN workouts w ON w.id=workout_id WHERE w.name='Legs' ORDER BY day"))
        assertEquals(listOf("Legs"), shown(R.id.workoutsView))
    }

    @Test
    fun workoutMenuViewsRenamesAndDeletes() {
        Ui.clickText(main.window.decorView, "Workout menu")
        // With no workout, the menu is refused with a toast.
        assertEquals(string(R.string.add_workout_first), toast())
        newWorkout("Legs", "Squat", "Lunge")
        // A done set, so the later delete must also clear routines.
        addSet("Squat", 10)
        workoutMenu("Rename")
        val box = Ui.dialogView()
        assertEquals("Legs", text(box, R.id.workoutName))
        // The empty name is refused with the fill-all-fields toast, and the loop then saves "Legs
        // day".
        for (name in listOf("", "Legs day")) {
            edit(R.id.workoutName, name, box)
            Ui.click(box.findViewById(R.id.saveButton))
            if (name == "") assertEquals(string(R.string.fillAllFields), toast())
        }
        assertEquals(string(R.string.workout_renamed_mess), toast())
        assertEquals(listOf("Legs day"), shown(R.id.workoutsView))

        val ed = editor("View")
        assertEquals(listOf("Squat", "Lunge"), rows(ed))
        Ui.click(row(ed, 0))
        edit(R.id.exReps, "12")
        Ui.click(Ui.dialogView().findViewById(R.id.addExercise))
        save(ed, null)
        // Saving an edited workout asks for confirmation before writing.
        assertEquals(string(R.string.workout_update_ques), text(Ui.dialogView(), R.id.dialogMessage))
        Ui.clickText(Ui.dialogView(), "Yes")
        assertTrue(ed.isFinishing)
        assertEquals(listOf("Squat Legs day 12", "Lunge Legs day 10"),
            query("SELECT e.name||' '||w.name||' '||reps FROM exercises e JOIN workouts w ON w.id=workout_id ORDER BY position"))

        workoutMenu("Delete")
        assertEquals(string(R.string.delete_workout_ques), text(Ui.dialogView(), R.id.dialogMessage))
        Ui.clickText(Ui.dialogView(), "Yes")
        // Deleting the workout also removes its exercises and their done sets.
        assertEquals(listOf("0", "0", "0"), listOf("workouts", "exercises", "routines").map { query("SELECT count(*) FROM $it").single() })
        assertEquals(listOf<String>(), shown(R.id.workoutsView))
    }

    @Test
    fun exerciseDialogRefusesAnEmptyFieldAndZeroSetsOrReps() {
        val ed = editor()
        Ui.clickText(ed.window.decorView, "Add exercise")
        // Each bad case keeps the dialog open and shows its own toast: empty name, zero sets, zero
        // reps.
        for ((values, message) in listOf(listOf("", "3", "10") to R.string.fillAllFields,
                listOf("Squat", "0", "10") to R.string.sets_should_above_0, listOf("Squat", "3", "0") to R.string.reps_should_above_0)) {
            fill(values[0], values[1], values[2])
            assertEquals(string(message), toast())
            assertTrue(Ui.dialog().isShowing)
        }
        assertEquals(listOf<String>(), rows(ed))
        // One rep is accepted, so the checks require sets and reps above 0.
        fill("Squat", reps = "1")
        assertFalse(Ui.dialog().isShowing)
        assertEquals(listOf("Squat"), rows(ed))
    }

    @Test
    fun withoutPremiumASixthWorkoutIsRefused() {
        // After five workouts, Add must show the premium dialog rather than the editor.
        for (i in 1..5) newWorkout("W$i", "Squat")
        Ui.clickText(main.window.decorView, "Add")
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(string(R.string.premium_add_workout_mess), text(Ui.dialogView(), R.id.premiumMessage))
        assertEquals(listOf("5"), query("SELECT count(*) FROM workouts"))
    }

    @Test
    fun dayCompletionIsTheMeanOfItsExercises() {
        newWorkout("Legs", "Squat")
        val ed = editor()
        addExercise(ed, "Curl", sets = "1", reps = "5")
        addExercise(ed, "Press")
        save(ed, "Arms")
        addSet("Curl", 5)
        addSet("Press", 10)
        addSet("Press", 10)
        // This set is a week later, so it does not count for today.
        addSet("Press", 10, main.selectedDate + 7 * 86400000L)
        addSet("Squat", 30)
        Ui.click(all(main.findViewById(R.id.workoutsView), CardView::class.java)[0])
        // Trace: Curl has 5 of 5 reps (100%) and Press has 20 of 30 (67%), so the Arms mean is
        // (100 + 67) / 2 = 83.5, shown as 84%. The Squat set belongs to Legs, and cards[0] is
        // Arms.
        assertEquals(List(7) { if (it == todayIndex) "84%" else "-" }, week().map { text(it, R.id.completion) })
        assertEquals(listOf("Curl", "100%", "Press", "67%"), shown(R.id.exerciseRecycleView))
    }

    @Test
    fun weekStripStepsWholeDaysAcrossADaylightSavingChange() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            // Thursday 12 March 2026: clocks go forward on that week's Sunday, the 8th
            main.showWeekOf(Calendar.getInstance().apply { set(2026, Calendar.MARCH, 12, 12, 0) }.timeInMillis)
            // Sunday to Saturday show seven consecutive dates, even though that Sunday is only 23
            // hours long.
            assertEquals((8..14).map { "$it" }, week().map { text(it, R.id.dayView) })
            // Index 4 is Thursday. Its start of day must be local midnight, not an hour off.
            Ui.click(week()[4])
            assertEquals(Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, 12) }.timeInMillis, main.selectedDate)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aClosedMainScreenLeavesNoReceiverBehind() {
        // A second MainActivity, so its receivers can be told apart from those of main.
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun held() = shadowOf(main.application).registeredReceivers.map { it.broadcastReceiver }
            .count { (it as? MainReceiver)?.activity === second.get() || (it as? SyncReceiver)?.activity === second.get() }
        // A live screen holds two receivers, and destroy has to unregister both.
        assertEquals(2, held())
        second.destroy()
        assertEquals(0, held())
    }

    @Test
    fun orderIsKeptAfterAReorderAndAfterReopening() {
        newWorkout("Mix", "A", "B", "C")
        val ed = editor("View")
        val rv = ed.recyclerView // a drag, as ItemTouchHelper reports it to its callback
        // Moving position 0 onto position 2 turns A B C into B C A.
        SwipeTouchCallback(rv.adapter as SwipeTouchCallback.SwipeListener)
            .onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(2)!!)
        Ui.idle(1000)
        assertEquals(listOf("B", "C", "A"), rows(ed))
        save(ed, null)
        Ui.clickText(Ui.dialogView(), "Yes")
        // Keeping only one-letter texts drops the percentages and leaves the exercise names.
        assertEquals(listOf("B", "C", "A"), shown(R.id.exerciseRecycleView).filter { it.length == 1 })
        assertEquals(listOf("B", "C", "A"), rows(editor("View")))
    }

    @Test
    fun editThatRemovesAnExerciseDeletesItAndItsSets() {
        newWorkout("Legs", "Squat", "Lunge")
        addSet("Squat", 10)
        addSet("Lunge", 10)
        val ed = editor("View")
        // Row 1 is Lunge. Once the edit is confirmed, its exercise row and its done set are gone.
        Ui.click(row(ed, 1).findViewById(R.id.delExercise))
        save(ed, null)
        Ui.clickText(Ui.dialogView(), "Yes")
        assertEquals(listOf("Squat"), query("SELECT name FROM exercises"))
        // The remaining set points at the remaining exercise.
        assertEquals(query("SELECT id FROM exercises"), query("SELECT exercise_id FROM routines"))
    }

    @Test
    fun sqlFiltersFillEachMarkWithTheNextArgument() {
        // create(null) opens an in-memory database that exists only for this test.
        val db = SqlHelper(SQLiteDatabase.create(null))
        db.createTable("t", arrayOf("a TEXT", "b INTEGER"), "id")
        // Rows 1 to 4 are (x?, 1), (x?, 2), (1, 1) and (it's, 2). The values contain a question
        // mark and an apostrophe, so each mark must take exactly the next argument, and an
        // argument's own ? is never a mark.
        for ((a, b) in listOf("x?" to 1, "x?" to 2, "1" to 1, "it's" to 2)) db.database.execSQL("INSERT INTO t(a, b) VALUES(?, ?)", arrayOf(a, b))
        fun ids(filter: String, vararg args: Any) = strings(db.queryRows("t", filter, arrayOf(*args)))
        assertEquals(listOf("2"), ids("a=? AND b=?", "x?", 2))
        assertEquals(listOf("4"), ids("a=? AND b=?", "it's", 2))
        // The order of the marks, not the column names, decides which argument fills which.
        assertEquals(listOf("3"), ids("b=? AND a=?", 1, "1"))
        db.updateRows("t", android.content.ContentValues().apply { put("b", 5) }, "a=? AND b=?", arrayOf("x?", 1))
        db.deleteRows("t", "a=? AND b=?", arrayOf("x?", 2))
        // Row 1 now has b = 5 and row 2 is deleted, so a = x? matches only row 1.
        assertEquals(listOf("1"), ids("a=? OR b=?", "x?", 0))
        // b > 1 AND b < 9 keeps row 4 (b = 2) and row 1 (b = 5). The ? in the order clause is
        // filled with the column name b, giving ascending b: 4, then 1.
        assertEquals(listOf("4", "1"), strings(db.queryOrdered("t", "b>? AND b<?", arrayOf(1, 9), "? ASC", arrayOf("b"))))
    }
}
