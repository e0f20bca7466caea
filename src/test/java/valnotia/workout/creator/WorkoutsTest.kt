package valnotia.workout.creator

import android.app.Activity
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.drive.CalendarView
import app.drive.SqlHelper
import app.drive.SwipeTouchCallback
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

/** Jobs 2-5 (main screen, calendar, adding a workout, workout menu) and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class WorkoutsTest {
    private val days = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
    private val today = days[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]

    private fun root(a: Activity) = a.window.decorView
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun <T : View> all(v: View, type: Class<T>): List<T> =
        (if (type.isInstance(v)) listOf(type.cast(v)) else listOf()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), type) } else listOf())
    private fun clickCard(root: View, text: String) = Ui.click(Ui.findText(root, text)!!.parent as View)

    private fun editor(main: MainActivity): AddWorkoutActivity {
        Ui.clickText(root(main), "Add")
        return Ui.follow(main, AddWorkoutActivity::class.java)
    }

    /** Fills the exercise dialog that is open and presses its save button. */
    private fun fill(name: String, sets: String = "3", reps: String = "10", box: View = Ui.dialogView()) {
        val values = mapOf(R.id.exName to name, R.id.exSets to sets, R.id.exReps to reps, R.id.exWeight to "0", R.id.exDist to "0")
        for ((id, v) in values) box.findViewById<EditText>(id).setText(v)
        Ui.click(box.findViewById(R.id.addExercise))
    }

    private fun addExercise(ed: AddWorkoutActivity, name: String, sets: String = "3", reps: String = "10") {
        Ui.clickText(root(ed), "Add exercise")
        fill(name, sets, reps)
    }

    private fun save(ed: AddWorkoutActivity, name: String?) {
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        val box = Ui.dialogView()
        if (name != null) box.findViewById<EditText>(R.id.workoutName).setText(name)
        Ui.click(box.findViewById(R.id.saveButton))
    }

    private fun newWorkout(main: MainActivity, name: String, vararg exercises: String) {
        val ed = editor(main)
        clickCard(root(ed), today)
        for (e in exercises) addExercise(ed, e)
        save(ed, name)
        assertTrue(ed.isFinishing)
    }

    private fun query(a: DefaultHelper, sql: String): List<String> =
        a.mainDb.database.rawQuery(sql, null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    private fun exerciseId(a: DefaultHelper, name: String) = query(a, "SELECT id FROM exercises WHERE name='$name'").single().toLong()

    private fun addSet(a: DefaultHelper, exercise: String, reps: Long, date: Long) = a.mainDb.insertRow("routines", ContentValues().apply {
        put("reps", reps); put("duration", 0); put("distance", 0); put("weight", 0); put("date", date)
        put("exercise_id", exerciseId(a, exercise)); put("workout_id", a.mainDb.database.rawQuery("SELECT workout_id FROM exercises WHERE name='$exercise'", null).use { it.moveToFirst(); it.getLong(0) })
    })

    private fun workoutMenu(main: MainActivity, item: String) {
        Ui.clickText(root(main), "Workout menu")
        Ui.idle(1000)
        Ui.clickText(main.findViewById(R.id.workoutMenu), item)
    }

    private fun week(main: MainActivity) = all(main.findViewById(R.id.dayScroll), CardView::class.java)
    private fun completion(card: View) = card.findViewById<TextView>(R.id.completion).text.toString()
    private fun exercisesShown(main: MainActivity) = Ui.texts(main.findViewById(R.id.exerciseRecycleView))
    private fun row(ed: AddWorkoutActivity, i: Int) = ed.recyclerView.findViewHolderForAdapterPosition(i)!!.itemView
    private fun editorRows(ed: AddWorkoutActivity) = all(ed.recyclerView, TextView::class.java).filter { it.id == R.id.exName }.map { it.text.toString() }

    @Test
    fun mainScreenShowsWorkoutsWeekAndExercises() {
        val main = Ui.launchMain()
        newWorkout(main, "Legs", "Squat")
        newWorkout(main, "Arms", "Curl")
        val ed0 = editor(main); addExercise(ed0, "X")
        val cards = all(main.findViewById(R.id.workoutsView), CardView::class.java)
        assertEquals(listOf("Arms", "Legs"), cards.map { Ui.texts(it).single() })
        assertEquals(main.resolveThemeColor(R.attr.primaryHighLightColor), cards[0].cardBackgroundColor.defaultColor)

        val week = week(main)
        assertEquals(days, week.map { it.findViewById<TextView>(R.id.dayName).text.toString() })
        val now = Calendar.getInstance()
        val todayCard = week[now[Calendar.DAY_OF_WEEK] - 1]
        assertEquals(now[Calendar.DAY_OF_MONTH].toString(), todayCard.findViewById<TextView>(R.id.dayView).text.toString())
        assertEquals(main.resolveThemeColor(R.attr.primaryLightHighLightColor), todayCard.cardBackgroundColor.defaultColor)
        assertEquals(List(7) { if (week[it] == todayCard) "0%" else "-" }, week.map { completion(it) })
        val rv = main.findViewById<RecyclerView>(R.id.exerciseRecycleView)
        println("DBG rv h=${rv.height} vis=${rv.visibility} children=${rv.childCount} items=${rv.adapter?.itemCount} root=${root(main).height} dayScroll=${main.findViewById<View>(R.id.dayScroll).height} ws=${main.findViewById<View>(R.id.workoutsView).height} noEx=${main.findViewById<View>(R.id.noExercise).visibility}")
        fun dump(v: View, ind: String) { println("DBG " + ind + v.javaClass.simpleName + " h=" + v.height + " w=" + v.width + " " + ((v as? TextView)?.text ?: "")); if (v is ViewGroup && ind.length < 12) for (i in 0 until v.childCount) dump(v.getChildAt(i), ind + "  ") }
        dump((main.findViewById<View>(R.id.mainDrawer) as ViewGroup).getChildAt(0), "")
        dump(row(ed0, 0), "")
        assertEquals(listOf("Curl", "0%"), exercisesShown(main))

        Ui.click(cards[1])
        assertEquals(listOf("Squat", "0%"), exercisesShown(main))
        Ui.click(week.first { it != todayCard })
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.noExercise).visibility)

        main.onBackPressed()
        assertEquals(main.getString(R.string.main_act_back_pressed), toast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun calendarChangesMonthAndAppliesTheTappedDay() {
        val main = Ui.launchMain()
        Ui.clickText(root(main), "Calendar")
        val calendar = all(Ui.dialogView(), CalendarView::class.java).single()
        fun label() = calendar.monthLabel.text.toString()
        fun month(add: Int) = SimpleDateFormat("MMMM yyyy").format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, add) }.time)
        assertEquals(month(0), label())
        Ui.clickText(calendar, ">")
        assertEquals(month(1), label())
        Ui.clickText(calendar, "<")
        Ui.clickText(calendar, "<")
        assertEquals(month(-1), label())
        fun touch(v: View, vararg xs: Float) {
            val t = SystemClock.uptimeMillis()
            xs.forEachIndexed { i, x ->
                val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xs.size - 1) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, 10f, 0))
            }
            Ui.idle()
        }
        fun day(n: Int) = Ui.findText(calendar.weeksView, n.toString())!!
        touch(day(15), 400f, 250f, 100f)
        assertEquals(month(0), label())
        touch(day(15), 100f, 250f, 400f)
        assertEquals(month(-1), label())
        Ui.clickText(calendar, "Today")
        assertEquals(month(0), label())
        assertEquals(Calendar.getInstance()[Calendar.DAY_OF_MONTH].toString(), calendar.highlighted.text.toString())

        Ui.clickText(calendar, ">")
        touch(day(10), 10f, 10f)
        assertEquals(calendar.highlighted, day(10))
        Ui.clickText(calendar, "OK")
        assertFalse(Ui.dialog().isShowing)
        val picked = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 10) }
        val selected = week(main)[picked[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("10", selected.findViewById<TextView>(R.id.dayView).text.toString())
        assertEquals(main.resolveThemeColor(R.attr.primaryLightHighLightColor), selected.cardBackgroundColor.defaultColor)
        assertEquals(main.getStartOfDay(picked.timeInMillis).timeInMillis, main.selectedDate)
    }

    @Test
    fun nextMonthFromTheLastDayKeepsToTheNextMonth() {
        val main = Ui.launchMain()
        Ui.clickText(root(main), "Calendar")
        val calendar = all(Ui.dialogView(), CalendarView::class.java).single()
        calendar.selectedDate = Calendar.getInstance().apply { set(2027, Calendar.JANUARY, 31) }.timeInMillis
        calendar.refresh()
        Ui.clickText(calendar, ">")
        assertEquals("February 2027", calendar.monthLabel.text.toString())
        assertEquals("28", calendar.highlighted.text.toString())
        calendar.selectedDate = Calendar.getInstance().apply { set(2027, Calendar.MARCH, 31) }.timeInMillis
        Ui.clickText(calendar, "<")
        assertEquals("February 2027", calendar.monthLabel.text.toString())
    }

    @Test
    fun addWorkoutStoresExercisesPerDay() {
        val main = Ui.launchMain()
        val ed = editor(main)
        shadowOf(ed).clickMenuItem(R.id.saveWorkout)
        assertEquals(ed.getString(R.string.add_exercise_first), toast())

        Ui.clickText(root(ed), "Add exercise")
        val box = Ui.dialogView()
        Ui.click(box.findViewById(R.id.exDur))
        val pickers = all(Ui.dialogView(), NumberPicker::class.java)
        pickers[1].value = 1
        pickers[2].value = 30
        Ui.clickText(Ui.dialogView(), "OK")
        assertEquals("90", box.findViewById<EditText>(R.id.hiddenExDur).text.toString())
        fill("Squat", box = box)
        assertEquals(listOf("Squat", "Sets ", "3", "Reps ", "10", "Weight ", "0", "Distance ", "0", "Time ", "00:01:30", "Rest ", "00:00:00"), Ui.texts(ed.recyclerView))
        Ui.click(row(ed, 0))
        Ui.dialogView().findViewById<EditText>(R.id.exSets).setText("4")
        Ui.click(Ui.dialogView().findViewById(R.id.addExercise))
        addExercise(ed, "Lunge")
        Ui.click(row(ed, 1).findViewById(R.id.delExercise))
        Ui.idle(1000)
        assertEquals(listOf("Squat"), editorRows(ed))

        clickCard(root(ed), "MON")
        assertEquals(View.VISIBLE, ed.findViewById<View>(R.id.noExercise).visibility)
        addExercise(ed, "Run")
        save(ed, "")
        assertEquals(ed.getString(R.string.fillAllFields), toast())
        assertFalse(ed.isFinishing)
        Ui.dialogView().findViewById<EditText>(R.id.workoutName).setText("Legs")
        Ui.click(Ui.dialogView().findViewById(R.id.saveButton))
        assertTrue(ed.isFinishing)
        assertEquals(listOf("Legs"), query(main, "SELECT name FROM workouts"))
        assertEquals(listOf("Squat 4 10 90 0 0", "Run 3 10 0 1 0"),
            query(main, "SELECT name||' '||sets||' '||reps||' '||duration||' '||day||' '||position FROM exercises WHERE workout_id=(SELECT id FROM workouts) ORDER BY day"))
        assertEquals("Legs", Ui.texts(main.findViewById(R.id.workoutsView)).single())
    }

    @Test
    fun workoutMenuViewsRenamesAndDeletes() {
        val main = Ui.launchMain()
        newWorkout(main, "Legs", "Squat", "Lunge")
        addSet(main, "Squat", 10, main.selectedDate)
        workoutMenu(main, "Rename")
        val box = Ui.dialogView()
        assertEquals("Legs", box.findViewById<EditText>(R.id.workoutName).text.toString())
        box.findViewById<EditText>(R.id.workoutName).setText("")
        Ui.click(box.findViewById(R.id.saveButton))
        assertEquals(main.getString(R.string.fillAllFields), toast())
        box.findViewById<EditText>(R.id.workoutName).setText("Legs day")
        Ui.click(box.findViewById(R.id.saveButton))
        assertEquals(main.getString(R.string.workout_renamed_mess), toast())
        assertEquals(listOf("Legs day"), Ui.texts(main.findViewById(R.id.workoutsView)))

        workoutMenu(main, "View")
        val ed = Ui.follow(main, AddWorkoutActivity::class.java)
        clickCard(root(ed), today)
        assertEquals(listOf("Squat", "Lunge"), editorRows(ed))
        Ui.click(row(ed, 0))
        Ui.dialogView().findViewById<EditText>(R.id.exReps).setText("12")
        Ui.click(Ui.dialogView().findViewById(R.id.addExercise))
        save(ed, null)
        assertEquals(main.getString(R.string.workout_update_ques), Ui.dialogView().findViewById<TextView>(R.id.dialogMessage).text.toString())
        Ui.clickText(Ui.dialogView(), "Yes")
        assertTrue(ed.isFinishing)
        assertEquals(listOf("Legs day 12"), query(main, "SELECT w.name||' '||e.reps FROM workouts w JOIN exercises e ON e.workout_id=w.id WHERE e.name='Squat'"))
        assertEquals(listOf("Squat", "Lunge"), query(main, "SELECT name FROM exercises ORDER BY position"))

        workoutMenu(main, "Delete")
        assertEquals(main.getString(R.string.delete_workout_ques), Ui.texts(Ui.dialogView()).first())
        Ui.clickText(Ui.dialogView(), "Yes")
        assertEquals(listOf("0", "0", "0"), listOf("workouts", "exercises", "routines").map { query(main, "SELECT count(*) FROM $it").single() })
        assertEquals(listOf<String>(), Ui.texts(main.findViewById(R.id.workoutsView)))
    }

    @Test
    fun exerciseDialogRefusesEmptyFieldsAndZeroSetsOrReps() {
        val main = Ui.launchMain()
        val ed = editor(main)
        Ui.clickText(root(ed), "Add exercise")
        for ((values, message) in listOf(listOf("", "3", "10") to R.string.fillAllFields, listOf("Squat", "0", "10") to R.string.sets_should_above_0,
                listOf("Squat", "3", "0") to R.string.reps_should_above_0)) {
            fill(values[0], values[1], values[2])
            assertEquals(ed.getString(message), toast())
            assertTrue(Ui.dialog().isShowing)
        }
        assertEquals(listOf<String>(), editorRows(ed))
        fill("Squat", reps = "1")
        assertFalse(Ui.dialog().isShowing)
        assertEquals(listOf("Squat"), editorRows(ed))
    }

    @Test
    fun withoutPremiumASixthWorkoutIsRefused() {
        val main = Ui.launchMain()
        for (i in 1..5) newWorkout(main, "W$i", "Squat")
        Ui.clickText(root(main), "Add")
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals(main.getString(R.string.premium_add_workout_mess), Ui.dialogView().findViewById<TextView>(R.id.premiumMessage).text.toString())
        assertEquals("5", query(main, "SELECT count(*) FROM workouts").single())
    }

    @Test
    fun dayCompletionIsTheMeanOfItsExercises() {
        val main = Ui.launchMain()
        newWorkout(main, "Legs", "Squat")
        val ed = editor(main)
        clickCard(root(ed), today)
        addExercise(ed, "Curl", sets = "1", reps = "5")
        addExercise(ed, "Press")
        save(ed, "Arms")
        val day = main.selectedDate
        addSet(main, "Curl", 5, day)
        addSet(main, "Press", 10, day)
        addSet(main, "Press", 10, day)
        addSet(main, "Press", 10, day + 7 * 86400000L)
        addSet(main, "Squat", 30, day)
        Ui.click(all(main.findViewById(R.id.workoutsView), CardView::class.java)[0])
        val week = week(main)
        assertEquals(List(7) { if (it == Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1) "84%" else "-" }, week.map { completion(it) })
        assertEquals(listOf("Curl", "100%", "Press", "67%"), exercisesShown(main))
    }

    @Test
    fun orderIsKeptAfterAReorderAndAfterReopening() {
        val main = Ui.launchMain()
        val ed = editor(main)
        clickCard(root(ed), today)
        for (name in listOf("A", "B", "C")) addExercise(ed, name)
        val rv = ed.recyclerView
        println("DBG ed rv h=${rv.height} children=${rv.childCount} root=${root(ed).height}")
        SwipeTouchCallback(rv.adapter as SwipeTouchCallback.SwipeListener)
            .onMove(rv, rv.findViewHolderForAdapterPosition(0)!!, rv.findViewHolderForAdapterPosition(2)!!)
        Ui.idle(1000)
        assertEquals(listOf("B", "C", "A"), editorRows(ed))
        save(ed, "Mix")
        assertEquals(listOf("B", "C", "A"), exercisesShown(main).filter { it.length == 1 })
        workoutMenu(main, "View")
        val again = Ui.follow(main, AddWorkoutActivity::class.java)
        clickCard(root(again), today)
        assertEquals(listOf("B", "C", "A"), editorRows(again))
    }

    @Test
    fun editThatRemovesAnExerciseDeletesItAndItsSets() {
        val main = Ui.launchMain()
        newWorkout(main, "Legs", "Squat", "Lunge")
        addSet(main, "Squat", 10, main.selectedDate)
        addSet(main, "Lunge", 10, main.selectedDate)
        val lunge = exerciseId(main, "Lunge")
        workoutMenu(main, "View")
        val ed = Ui.follow(main, AddWorkoutActivity::class.java)
        clickCard(root(ed), today)
        Ui.click(row(ed, 1).findViewById(R.id.delExercise))
        save(ed, null)
        Ui.clickText(Ui.dialogView(), "Yes")
        assertEquals(listOf("Squat"), query(main, "SELECT name FROM exercises"))
        assertEquals(listOf(exerciseId(main, "Squat").toString()), query(main, "SELECT exercise_id FROM routines"))
        assertEquals(listOf<String>(), query(main, "SELECT id FROM routines WHERE exercise_id=$lunge"))
    }

    @Test
    fun sqlFiltersFillEachMarkWithTheNextArgument() {
        val db = SqlHelper(SQLiteDatabase.create(null))
        db.createTable("t", arrayOf("a TEXT", "b INTEGER"), "id")
        for ((a, b) in listOf("x?" to 1, "x?" to 2, "1" to 1, "it's" to 2)) db.insertRow("t", ContentValues().apply { put("a", a); put("b", b) })
        fun ids(filter: String, vararg args: Any) = db.queryRows("t", filter, arrayOf(*args)).use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
        assertEquals(listOf(2L), ids("a=? AND b=?", "x?", 2))
        assertEquals(listOf(4L), ids("a=? AND b=?", "it's", 2))
        assertEquals(listOf(3L), ids("b=? AND a=?", 1, "1"))
        db.updateRows("t", ContentValues().apply { put("b", 5) }, "a=? AND b=?", arrayOf("x?", 1))
        db.deleteRows("t", "a=? AND b=?", arrayOf("x?", 2))
        assertEquals(listOf(1L), ids("a=? OR b=?", "x?", 0))
        assertEquals(listOf(1L, 4L), db.queryOrdered("t", "b>? AND b<?", arrayOf(1, 9), "? DESC", arrayOf("a")).use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }.sorted())
    }
}
