/*
 * Robolectric tests of the routine player, run on a tall screen so every routine item is laid out
 * and findViewByPosition can reach it. Fixtures come about in two ways: through the editor UI, as
 * a user fills it, or as rows put straight into the workout, exercise and routine tables by row,
 * exercise and set, which take their column names from string resources. open starts the player
 * with the extras the main screen sends, and items and cards turn the two RecyclerViews into short
 * strings for the assertions to compare.
 */
package valnotia.workout.creator

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.drive.TimePickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Playing a routine, and the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h1600dp")
class PlayRoutineTest {

    /**
     * Each test assigns it first, because the helpers below read resources and the database
     * through it.
     */
    private lateinit var main: MainActivity
    /**
     * The start of today as the app computes it; routine rows carrying this date belong to today's
     * session.
     */
    private val today get() = main.getStartOfDay(System.currentTimeMillis()).timeInMillis

    /**
     * Depth-first search that returns the first view of the type, the root included.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /**
     * Splits seconds across the picker's two wheels, so 90 becomes 1 minute and 30 seconds, then
     * confirms.
     */
    private fun pickTime(seconds: Int) {
        val picker = find(Ui.dialogView(), TimePickerView::class.java)!!
        picker.secondPicker.value = seconds % 60
        picker.minutePicker.value = seconds / 60
        Ui.click(picker.okButton)
    }

    // The editor's add-exercise dialog as a user fills it; the rest goes through the time picker.
    private fun addExercise(ed: AddWorkoutActivity, name: String, sets: Int, reps: Int, rest: Int) {
        Ui.clickText(ed.window.decorView, "Add exercise")
        val box = Ui.dialogView()
        // Weight and distance are typed as zero, so only sets, reps and rest shape the exercise.
        val values = mapOf(R.id.exName to name, R.id.exSets to "$sets", R.id.exReps to "$reps", R.id.exWeight to "0", R.id.exDist to "0")
        for ((id, v) in values) box.findViewById<EditText>(id).setText(v)
        // A rest of zero leaves the rest field untouched.
        if (rest > 0) {
            Ui.click(box.findViewById(R.id.exRest))
            pickTime(rest)
        }
        Ui.click(box.findViewById(R.id.addExercise))
    }

    // Inserts a row into the app's table through its SqlHelper and returns its id.
    private fun row(table: Int, name: String?, vararg values: Pair<Int, Long>): Long {
        val cv = ContentValues()
        for ((col, v) in values) cv.put(main.getString(col), v)
        if (name != null) cv.put(main.getString(R.string.name_col), name)
        main.mainDb.insertRow(main.getString(table), cv)
        // The new id is read from the first column of the last row, which holds while id is the
        // first column and rows come back in insertion order.
        return main.mainDb.queryRows(main.getString(table), null, null).apply { moveToLast() }.getLong(0)
    }

    /**
     * The day column is today's weekday counted from 0 for Sunday, because DAY_OF_WEEK starts at
     * 1, so the player treats these exercises as today's.
     */
    private fun exercise(name: String, wId: Long, pos: Long, sets: Long, reps: Long, rest: Long = 0, weight: Long = 0, dur: Long = 0) =
        row(R.string.exercise_table, name, R.string.wID_col to wId, R.string.day_col to Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1L,
            R.string.pos_col to pos, R.string.sets_col to sets, R.string.reps_col to reps, R.string.rest_col to rest,
            R.string.weight_col to weight, R.string.dur_col to dur, R.string.dist_col to 0)

    /**
     * One routine row per recorded set; done, selected and rest-selected are 0 or 1 flags, and the
     * date defaults to today.
     */
    private fun set(wId: Long, exId: Long, reps: Long, done: Long, selected: Long = 0, restSelected: Long = 0,
                    weight: Long = 0, dur: Long = 0, date: Long = today) =
        row(R.string.routine_table, null, R.string.wID_col to wId, R.string.exID_col to exId, R.string.date_col to date,
            R.string.reps_col to reps, R.string.weight_col to weight, R.string.dur_col to dur, R.string.dist_col to 0,
            R.string.done_col to done, R.string.selected_col to selected, R.string.rest_selected_col to restSelected)

    // The activity's real entry: the intent the main screen's play button sends.
    private fun open(wId: Long, date: Long = today): PlayRoutineActivity {
        val intent = Intent(main, PlayRoutineActivity::class.java)
            .putExtra(main.getString(R.string.EXISTING_WORKOUT_ID_EXTRA), wId)
            .putExtra(main.getString(R.string.EXISTING_WORKOUT_TIMESTAMP_EXTRA), date)
        // visible() attaches the window so the RecyclerViews lay out, and idle runs posted work
        // before the test reads them.
        return Robolectric.buildActivity(PlayRoutineActivity::class.java, intent).setup().visible().get().also { Ui.idle() }
    }

    /**
     * Card texts alternate between an exercise name and its completion percent.
     */
    private fun cards(p: PlayRoutineActivity) = Ui.texts(p.findViewById(R.id.topExerciseRecyclerView))
    /**
     * Clicks the card around the name label, two parents up from it.
     */
    private fun card(p: PlayRoutineActivity, name: String) =
        Ui.click(Ui.findText(p.findViewById(R.id.topExerciseRecyclerView), name)!!.parent.parent as View)

    private fun item(p: PlayRoutineActivity, i: Int): View =
        p.findViewById<RecyclerView>(R.id.routineRecyckerView).layoutManager!!.findViewByPosition(i)!!

    // Each routine item as shown: "Set 2 done <" is a done set with its back button (the current one).
    private fun items(p: PlayRoutineActivity) = (0 until p.findViewById<RecyclerView>(R.id.routineRecyckerView).adapter!!.itemCount).map {
        val v = item(p, it)
        // An item without a set counter is a rest, and done and < are added only while their views
        // are visible.
        listOfNotNull(v.findViewById<TextView?>(R.id.exSetCount)?.text ?: "Rest",
            "done".takeIf { _ -> v.findViewById<View?>(R.id.doneIndicator)?.visibility == View.VISIBLE },
            "<".takeIf { _ -> v.findViewById<View>(R.id.backToPrevious).visibility == View.VISIBLE }).joinToString(" ")
    }

    private fun next(p: PlayRoutineActivity) = Ui.clickText(p.window.decorView, "Next set")
    private fun timerText(p: PlayRoutineActivity) = p.timer!!.view.findViewById<TextView>(R.id.mainTimerTextView).text.toString()
    private fun yes() = Ui.clickText(Ui.dialogView(), "Yes")

    @Test
    fun playDayOfTwoExercises() {
        main = Ui.launchMain()
        Ui.clickText(main.window.decorView, "Play routine")
        // With nothing planned, Play routine shows a toast and starts nothing.
        assertEquals(main.getString(R.string.no_ex_mess), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).nextStartedActivity)

        Ui.clickText(main.window.decorView, "Add")
        val ed = Ui.follow(main, AddWorkoutActivity::class.java)
        // Day buttons are taken at even child indexes, so today's sits at twice its zero-based
        // weekday.
        Ui.click(ed.findViewById<LinearLayout>(R.id.dayScroll).getChildAt(2 * (Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1)))
        // Squat gets a 30-second rest and so a rest item after each set; Plank has none and shows
        // sets only.
        addExercise(ed, "Squat", 2, 10, 30)
        addExercise(ed, "Plank", 2, 5, 0)
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        Ui.dialogView().findViewById<EditText>(R.id.workoutName).setText("Legs")
        Ui.click(Ui.dialogView().findViewById(R.id.saveButton))

        Ui.clickText(main.window.decorView, "Play routine")
        val p = Ui.follow(main, PlayRoutineActivity::class.java)
        assertEquals(listOf("Squat", "0%", "Plank", "0%"), cards(p))
        assertEquals(listOf("Set 1 <", "Rest", "Set 2", "Rest"), items(p))
        Ui.clickText(p.timer!!.view, "Set time")
        pickTime(20)
        Ui.clickText(p.timer!!.view, "Play")
        Ui.idle(5000)
        // The timer was set to 20 seconds and ran for 5, so it reads 15.
        assertEquals("00:00:15", timerText(p))
        Ui.clickText(p.timer!!.view, "Pause")
        Ui.idle(5000)
        // While paused, five more seconds change nothing, and Reset goes back to the set time.
        assertEquals("00:00:15", timerText(p))
        Ui.clickText(p.timer!!.view, "Reset")
        assertEquals("00:00:20", timerText(p))
        // Next set marks set 1 done and moves to its rest, whose countdown starts from Squat's 30
        // seconds.
        next(p)
        assertEquals(listOf("Set 1 done", "Rest <", "Set 2", "Rest"), items(p))
        assertEquals("00:00:30", timerText(p))
        Ui.idle(31000) // the rest's countdown ends and moves on as the next-set button does
        assertEquals(listOf("Set 1 done", "Rest", "Set 2 <", "Rest"), items(p))
        next(p)
        assertEquals(listOf("Set 1 done", "Rest", "Set 2 done", "Rest <"), items(p))
        card(p, "Plank")
        next(p)
        assertEquals(listOf("Set 1 done", "Set 2 <"), items(p))
        // Squat has 2 of 2 sets done and Plank 1 of 2, hence 100% and 50%.
        assertEquals(listOf("Squat", "100%", "Plank", "50%"), cards(p))
        shadowOf(p).clickMenuItem(R.id.editNote)
        Ui.dialogView().findViewById<EditText>(R.id.noteInput).setText("Felt good")
        Ui.click(Ui.dialogView().findViewById(R.id.saveNoteButton))
        p.finish() // what back ends in: leaving asks, and No stays
        Ui.idle()
        assertEquals(main.getString(R.string.unsaved_changes_ques), Ui.dialogView().findViewById<TextView>(R.id.dialogMessage).text)
        Ui.clickText(Ui.dialogView(), "No")
        assertFalse(p.isFinishing)
        // Finish with Yes saves the session and closes the player.
        Ui.clickText(p.window.decorView, "Finish")
        yes() // the AdColony stand-in shows and closes its ad, then the activity closes
        assertTrue(p.isFinishing)

        val box = main.findViewById<LinearLayout>(R.id.dayScroll).getChildAt(Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1)
        assertEquals("75%", box.findViewById<TextView>(R.id.completion).text)
        Ui.clickText(main.window.decorView, "Play routine")
        val again = Ui.follow(main, PlayRoutineActivity::class.java)
        assertEquals(listOf("Squat", "100%", "Plank", "50%"), cards(again))
        // Reopening restores the saved state, with Squat's last done set as the current item.
        assertEquals(listOf("Set 1 done", "Rest", "Set 2 done <", "Rest"), items(again))
        card(again, "Plank")
        // Plank resumes at its second set, which was never done.
        assertEquals(listOf("Set 1 done", "Set 2 <"), items(again))
        shadowOf(again).clickMenuItem(R.id.editNote)
        // The note saved before finishing comes back from storage.
        assertEquals("Felt good", Ui.dialogView().findViewById<EditText>(R.id.noteInput).text.toString())
    }

    @Test
    fun completionPercent() {
        main = Ui.launchMain()
        val w = row(R.string.workout_table, "W")
        // planned total sums every measure: (10 reps + 20 weight + 30 s) * 2 sets = 120
        val mixed = exercise("Mixed", w, 0, sets = 2, reps = 10, weight = 20, dur = 30)
        set(w, mixed, 10, done = 1, weight = 20, dur = 30)
        set(w, mixed, 0, done = 0, selected = 1)
        set(w, exercise("Zero", w, 1, sets = 1, reps = 0), 5, done = 1, selected = 1) // zero total
        set(w, exercise("Over", w, 2, sets = 1, reps = 10), 25, done = 1, selected = 1) // 250% recorded
        // Mixed's done set records 10 + 20 + 30 = 60 of 120 planned, 50%, and its selected second
        // set records 0. Zero plans 0, so it shows 0% though a set was recorded. Over records 25
        // of 10 planned reps and is capped at 100%.
        val p = open(w)
        assertEquals(listOf("Mixed", "50%", "Zero", "0%", "Over", "100%"), cards(p))

        // recorded values: a done set edited through its dialog, reps typed and duration picked
        Ui.click(item(p, 0).findViewById(R.id.exReps))
        val box = Ui.dialogView()
        box.findViewById<EditText>(R.id.exReps).setText("0")
        // Reps 10 becomes 0, leaving 20 + 30 = 50 recorded; 50 / 120 is 41.7 and shows as 42, so
        // the percent is rounded to the nearest whole number.
        Ui.idle()
        assertEquals("42%", cards(p)[1]) // 50 / 120
        Ui.click(box.findViewById(R.id.exDur))
        // The duration goes from 30 to 90 seconds, giving 0 + 20 + 90 = 110; 91.7 rounds to 92.
        pickTime(90)
        assertEquals("92%", cards(p)[1]) // 110 / 120
        assertEquals("0", item(p, 0).findViewById<EditText>(R.id.exReps).text.toString())
        // The item shows the edited values, with the duration as hh:mm:ss.
        assertEquals("00:01:30", item(p, 0).findViewById<EditText>(R.id.exDur).text.toString())
    }

    @Test
    fun resumeRulesOfTheSetList() {
        main = Ui.launchMain()
        val w = row(R.string.workout_table, "W")
        // a rest-selected set that is the last item becomes the current set itself
        val last = exercise("Last", w, 0, sets = 2, reps = 10)
        set(w, last, 10, done = 1)
        set(w, last, 7, done = 1, restSelected = 1)
        // a rest-selected set followed by a set hands the selection to that set
        val follow = exercise("Follow", w, 1, sets = 3, reps = 10)
        set(w, follow, 10, done = 1, restSelected = 1)
        // Last has both sets done and the rest-selected one is its final item, so that set is
        // current. Follow has one done set of three with rest-selected on it, so its set 2 becomes
        // current.
        val p = open(w)
        assertEquals(listOf("Set 1 done", "Set 2 done <"), items(p))
        next(p) // the last set is done already: nothing changes
        // The recorded 7 reps are kept, not reset to the planned 10.
        assertEquals("7", item(p, 1).findViewById<EditText>(R.id.exReps).text.toString())
        card(p, "Follow")
        assertEquals(listOf("Set 1 done", "Set 2 <", "Set 3"), items(p))
        next(p)
        assertEquals(listOf("Set 1 done", "Set 2 done", "Set 3 <"), items(p))
    }

    @Test
    fun goingBackOverARest() {
        main = Ui.launchMain()
        val w = row(R.string.workout_table, "W")
        // A 45-second rest puts a rest item after each of Run's sets.
        exercise("Run", w, 0, sets = 2, reps = 10, rest = 45)
        val p = open(w)
        // Two next calls finish set 1 and then its rest, leaving set 2 current.
        next(p)
        next(p)
        assertEquals(listOf("Set 1 done", "Rest", "Set 2 <", "Rest"), items(p))
        // Back from set 2 returns to the rest and restarts its 45-second timer.
        Ui.click(item(p, 2).findViewById(R.id.backToPrevious))
        assertEquals(listOf("Set 1 done", "Rest <", "Set 2", "Rest"), items(p))
        assertEquals("00:00:45", timerText(p))
        // Going back again reopens set 1, clearing its done mark and resetting its reps to 0.
        Ui.click(item(p, 1).findViewById(R.id.backToPrevious))
        assertEquals(listOf("Set 1 <", "Rest", "Set 2", "Rest"), items(p))
        assertEquals("0", item(p, 0).findViewById<EditText>(R.id.exReps).text.toString())
        Ui.click(item(p, 0).findViewById(R.id.backToPrevious)) // the first item stays
        assertEquals(listOf("Set 1 <", "Rest", "Set 2", "Rest"), items(p))
    }

    @Test
    fun deleteRoutineRemovesOnlyThatDatesSets() {
        main = Ui.launchMain()
        val w = row(R.string.workout_table, "W")
        // A second workout with the same name, so only the workout id tells their sets apart.
        val other = row(R.string.workout_table, "W")
        val ex = exercise("Row", w, 0, sets = 1, reps = 10)
        set(w, ex, 10, done = 1, selected = 1)
        // The same workout a week earlier: 7 days of 86,400,000 ms each.
        val weekBefore = set(w, ex, 10, done = 1, selected = 1, date = today - 7 * 86400000L)
        val otherWorkout = set(other, exercise("Row", other, 0, sets = 1, reps = 10), 10, done = 1, selected = 1)
        val p = open(w)
        shadowOf(p).clickMenuItem(R.id.delRoutine)
        assertEquals(main.getString(R.string.delete_routine_ques), Ui.dialogView().findViewById<TextView>(R.id.dialogMessage).text)
        yes()
        assertTrue(p.isFinishing)
        val left = mutableListOf<Long>()
        main.mainDb.queryRows(main.getString(R.string.routine_table), null, null).apply { while (moveToNext()) left.add(getLong(0)) }
        // Only today's set of the opened workout is gone; the ids left come back in table order.
        assertEquals(listOf(weekBefore, otherWorkout), left)
    }

    @Test
    fun nextSetWithNothingToPlayLeavesTheScreenAsItIs() {
        main = Ui.launchMain()
        val w = row(R.string.workout_table, "W")
        // A workout with no exercise at all; Next set must leave this screen open.
        val noExercise = open(w)
        next(noExercise)
        assertFalse(noExercise.isFinishing)
        // An exercise planned with zero sets gets a card at 0% but no routine items.
        exercise("Stretch", w, 0, sets = 0, reps = 10)
        val noSet = open(w)
        next(noSet)
        assertEquals(listOf("Stretch", "0%"), cards(noSet))
        assertEquals(listOf<String>(), items(noSet))
    }
}
