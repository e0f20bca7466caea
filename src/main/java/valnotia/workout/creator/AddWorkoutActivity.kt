/*
 * Lets the user build or edit a workout as seven per-day exercise lists, showing one day at a
 * time. onCreate builds a row of day cards, loads any stored exercise rows for a passed workout id
 * into dayExercises by their day index, then calls refreshAdapter to show the selected day. The
 * exercise dialog edits or appends RoutineItems in the selected day's list and tells the adapter.
 * The adapter holds that same list object, so its reorders change dayExercises directly. Saving
 * asks for a workout name, and saveExercises writes every list back with each item's list index as
 * its position.
 */
package valnotia.workout.creator

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drive.AdCardClickListener
import app.drive.CardHighlighter
import app.drive.RoutineItem
import app.drive.SaveWorkoutClickListener
import app.drive.SwipeTouchCallback
import app.drive.TimePickerView
import app.drive.WorkoutRemoveClickListener
import app.drive.WorkoutSelectClickListener
import androidx.recyclerview.widget.ItemTouchHelper
import java.util.Calendar
import java.util.concurrent.Callable

class AddWorkoutActivity : DefaultHelper() {

    /**
     * Assigned in onCreate before refreshAdapter runs; any method that touches it earlier throws
     * because it is lateinit.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * Kept so refreshAdapter can detach the previous helper before attaching a new one; otherwise
     * one RecyclerView would collect a swipe helper per refresh.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Stays 0 for a new workout; a value above 0 makes finish ask before closing and makes the
     * save dialog prefill the stored name.
     */
    @JvmField
    var workoutId: Long = 0

    /**
     * Index 0..6 into dayExercises and the day labels; code that changes it must call
     * refreshAdapter so the list and the empty view follow the new day.
     */
    @JvmField
    var selectedDay = DEFAULT_DAY
    @JvmField
    var dayCardView: CardView? = null
    /**
     * Seven lists indexed 0=SUN through 6=SAT, the same order as the day cards; a loaded row whose
     * dayOfWeek is outside 0..6 throws IndexOutOfBoundsException.
     */
    val dayExercises: MutableList<MutableList<RoutineItem>> =
        MutableList(7) { mutableListOf<RoutineItem>() }
    @JvmField
    var removedExerciseIds = mutableListOf<Long>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_workout)

        configureAds(false)
        setActionBarTitle("", createTitleView("Exercises"))

        recyclerView = findViewById(R.id.exerciseRecycleView)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val dayHorizontalView = findViewById<LinearLayout>(R.id.dayScroll)

        // One CardHighlighter instance serves the initial highlight and every day card's click
        // listener.
        val cardHighlighter = CardHighlighter(this)
        val days = listOf("SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT")
        // The loop index i is the day index given to each card's listener, so card order, label
        // order and dayExercises indices all agree.
        for (i in days.indices) {
            val dayName = days[i]

            val dayView = LayoutInflater.from(this)
                .inflate(R.layout.add_workout_day_box, null) as CardView

            // DEFAULT_DAY is 0, so the SUN card starts highlighted, matching the starting value of
            // selectedDay.
            if (i == DEFAULT_DAY)
                cardHighlighter.invoke(dayView)

            dayView.findViewById<TextView>(R.id.dayView).text = dayName

            dayHorizontalView.addView(dayView)
            // Spacers go only between cards, so 7 cards get 6 spacers; the width is in raw pixels,
            // not dp.
            if (i < days.size - 1) {
                // Jank
                val spacerWidthPx = 15
                val spacer = LinearLayout(this)
                spacer.layoutParams =
                    LinearLayout.LayoutParams(spacerWidthPx, 0)
                dayHorizontalView.addView(spacer)
            }

            dayView.setOnClickListener(AdCardClickListener(this, i, cardHighlighter, dayView))
        }

        // Null only when the intent or its extras are null; the safe-call chain keeps a plain
        // launch from crashing.
        val existingWorkoutId =
            intent?.extras?.getLong(getResourceString(R.string.EXISTING_WORKOUT_ID_EXTRA))
        if (existingWorkoutId != null) {
            workoutId = existingWorkoutId
            // Rows come back ordered by the position column and are appended in cursor order, so
            // each day's list is rebuilt in its saved order.
            val cursor = mainDb.queryRows(
                getResourceString(R.string.exercise_table),
                getResourceString(R.string.wID_col) + "=? ORDER BY " + getResourceString(R.string.pos_col),
                arrayOf(workoutId)
            )

            // An empty result makes moveToFirst return false, leaving every day list empty.
            if (cursor.moveToFirst()) {
                do {
                    val exercise = RoutineItem(this, cursor)

                    // Each row goes to the list of its own day, whatever day is selected.
                    dayExercises[exercise.dayOfWeek].add(exercise)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }

        // START
        refreshAdapter()
    }

    /**
     * Passing -1 fails the index check in showExerciseDialog, so the dialog opens blank and saving
     * appends a new exercise.
     */
    fun onClickAddExercise(v: View) {
        showExerciseDialog(-1)
    }

    /**
     * A non-null index within the selected day's list opens edit mode on that item. Null or an
     * out-of-range index opens a blank dialog that creates a new item.
     */
    fun showExerciseDialog(index: Int?) {
        val exView = LayoutInflater.from(this).inflate(R.layout.add_exercise_box, null)
        // Setup runs first because it resets both fields to 0; the edit-mode prefill below must
        // overwrite those defaults.
        setupDurationFields(R.id.hiddenExDur, R.id.exDur, exView)
        setupDurationFields(R.id.hiddenExRest, R.id.exRest, exView)

        var routineItem: RoutineItem? = null
        if (index != null && index >= 0 && index < dayExercises[selectedDay].size) {
            routineItem = dayExercises[selectedDay][index]

            exView.findViewById<EditText>(R.id.exName).setText(routineItem.name)
            exView.findViewById<EditText>(R.id.exSets).setText(routineItem.sets.toString())
            exView.findViewById<EditText>(R.id.exReps).setText(routineItem.reps.toString())
            exView.findViewById<EditText>(R.id.exWeight).setText(routineItem.weight.toString())
            exView.findViewById<EditText>(R.id.exDist).setText(routineItem.distance.toString())
            exView.findViewById<EditText>(R.id.exDur)
                .setText(DefaultHelper.formatTime(routineItem.durationSeconds))
            exView.findViewById<EditText>(R.id.exRest)
                .setText(DefaultHelper.formatTime(routineItem.restSeconds))
            // The hidden fields hold the seconds read on save. Without this prefill, an edited
            // item would be saved with 0 duration and rest.
            exView.findViewById<EditText>(R.id.hiddenExDur)
                .setText(routineItem.durationSeconds.toString())
            exView.findViewById<EditText>(R.id.hiddenExRest)
                .setText(routineItem.restSeconds.toString())
        }

        // PREF DIM
        val dialog = showDialog(exView)
        dialog.window?.setBackgroundDrawable(null)

        // Validation runs in this order. Any empty field stops the save, then zero sets, then zero
        // reps.
        exView.findViewById<View>(R.id.addExercise).setOnClickListener {
            val name = exView.findViewById<EditText>(R.id.exName).text.toString()
            val sets = exView.findViewById<EditText>(R.id.exSets).text.toString()
            val reps = exView.findViewById<EditText>(R.id.exReps).text.toString()
            val weight = exView.findViewById<EditText>(R.id.exWeight).text.toString()
            val distance = exView.findViewById<EditText>(R.id.exDist).text.toString()
            val durationSeconds = exView.findViewById<EditText>(R.id.hiddenExDur).text.toString()
            val restSeconds = exView.findViewById<EditText>(R.id.hiddenExRest).text.toString()

            // The hidden duration fields are filled by setupDurationFields, so they pass this
            // check unless something clears them.
            if (name.isEmpty()
                || sets.isEmpty()
                || reps.isEmpty()
                || weight.isEmpty()
                || distance.isEmpty()
                || durationSeconds.isEmpty() || restSeconds.isEmpty()
            ) {
                // FILL ALL TOAST
                showToast(getResourceString(R.string.fillAllFields), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // Input is compared by numeric value, so both "0" and "00" are rejected.
            if (sets.toLong() == 0L) {
                showToast(getResourceString(R.string.sets_should_above_0), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            if (reps.toLong() == 0L) {
                showToast(getResourceString(R.string.reps_should_above_0), Toast.LENGTH_SHORT)
                return@setOnClickListener
            }

            // Reusing the captured item edits the object already in the adapter's list, so edit
            // mode needs no list insert.
            val exercise = routineItem ?: RoutineItem()
            exercise.name = name
            exercise.sets = sets.toLong()
            exercise.reps = reps.toLong()
            exercise.weight = weight.toLong()
            exercise.distance = distance.toLong()
            exercise.durationSeconds = durationSeconds.toLong()
            exercise.restSeconds = restSeconds.toLong()
            exercise.dayOfWeek = selectedDay

            // A new item is appended, so indexOf gives the last index: a day holding 3 exercises
            // notifies an insert at position 3. The adapter is non-null because onCreate already
            // ran refreshAdapter.
            if (routineItem == null) {
                dayExercises[selectedDay].add(exercise)
                recyclerView.adapter!!.notifyItemRangeInserted(
                    dayExercises[selectedDay].indexOf(
                        exercise
                    ), 1
                )
            } else {
                // An edit refreshes the whole list, since the edited item's position is not
                // tracked here.
                recyclerView.adapter!!.notifyDataSetChanged()
            }

            // Called after the insert so the first exercise on an empty day makes the list visible
            // again.
            updateEmptyView()
            dialog.cancel()
        }
    }

    /**
     * Pairs a hidden field holding whole seconds with a visible field holding formatted text. Only
     * the hidden field is read when the exercise is saved.
     */
    fun setupDurationFields(hiddenId: Int, visibleId: Int, mainView: View) {
        val hiddenDurationView = mainView.findViewById<EditText>(hiddenId)
        val visibleDurationView = mainView.findViewById<EditText>(visibleId)

        // INIT
        hiddenDurationView.setText("0")
        visibleDurationView.setText(DefaultHelper.formatTime(0))

        // LISTENER
        visibleDurationView.setOnClickListener {
            // Each tap opens a fresh picker seeded from the hidden seconds. For example, a hidden
            // "90" becomes setTimeSeconds(90).
            val timePickerView = TimePickerView(this)

            val dialog = showDialog(timePickerView)
            dialog.window?.setBackgroundDrawable(null)

            val initialSeconds = hiddenDurationView.text.toString().toLong()
            timePickerView.setTimeSeconds(initialSeconds)

            // The callback writes the chosen seconds to both fields, then closes the picker
            // dialog.
            timePickerView.setClickListener(Callable {
                hiddenDurationView.setText(timePickerView.getTimeSeconds().toString())
                visibleDurationView.setText(DefaultHelper.formatTime(timePickerView.getTimeSeconds()))
                dialog.cancel()
            })
        }
    }

    /**
     * Builds a new adapter over the selected day's list object itself, so changes the adapter
     * makes land in dayExercises.
     */
    fun refreshAdapter() {
        updateEmptyView()

        val exerciseRecyclerAdapter =
            ExerciseRecyclerAdapter(this, dayExercises[selectedDay])
        recyclerView.adapter = exerciseRecyclerAdapter

        val swipeTouchCallback = SwipeTouchCallback(exerciseRecyclerAdapter)

        // Detaches the previous helper before replacing it, so only one swipe helper stays
        // attached.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = ItemTouchHelper(swipeTouchCallback)

        itemTouchHelper!!.attachToRecyclerView(recyclerView)
    }

    /**
     * Shows the placeholder or the list depending on whether the selected day has any exercises.
     */
    fun updateEmptyView() {
        val emptyView = findViewById<View>(R.id.noExercise)
        if (dayExercises[selectedDay].isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * exercises is the same list reference as dayExercises[selectedDay] at the time refreshAdapter
     * ran.
     */
    class ExerciseRecyclerAdapter(
        @JvmField
        val activity: AddWorkoutActivity,
        @JvmField
        val exercises: MutableList<RoutineItem>,
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), SwipeTouchCallback.SwipeListener {

        override fun getItemCount(): Int {
            return exercises.size
        }

        /**
         * Listeners are set again on every bind, so a recycled holder always acts on the exercise
         * it currently shows.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val customViewHolder = holder as CustomViewHolder

            val exercise = exercises[position]
            customViewHolder.nameView.text = exercise.name
            customViewHolder.setsView.text = exercise.sets.toString()
            customViewHolder.repsView.text = exercise.reps.toString()
            customViewHolder.weightView.text = exercise.weight.toString()
            customViewHolder.distanceView.text = exercise.distance.toString()
            customViewHolder.durationView.text =
                DefaultHelper.formatTime(exercise.durationSeconds)
            customViewHolder.restView.text =
                DefaultHelper.formatTime(exercise.restSeconds)

            customViewHolder.deleteButton.setOnClickListener(
                WorkoutRemoveClickListener(
                    this,
                    customViewHolder,
                    exercise
                )
            )

            customViewHolder.view.setOnClickListener(WorkoutSelectClickListener(this, exercise))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.add_workout_individual_exercise_box, parent, false)

            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 10)

            return CustomViewHolder(view)
        }

        /**
         * Positions are turned into items and then back into indices before the list is changed.
         * For example, moving 0 to 2 in [A,B,C] removes A to give [B,C], then inserts A at index 2
         * to give [B,C,A].
         */
        override fun onMove(fromPosition: Int, toPosition: Int) {
            val fromExercise = exercises[fromPosition]
            val toExercise = exercises[toPosition]

            val fromIndex = exercises.indexOf(fromExercise)
            var toIndex = exercises.indexOf(toExercise)

            if (toIndex >= exercises.size) toIndex = exercises.size - 1

            exercises.remove(fromExercise)
            exercises.add(toIndex, fromExercise)

            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onClearView(viewHolder: RecyclerView.ViewHolder) {
            viewHolder as CustomViewHolder
            // Restores full opacity after a drag or swipe ends, undoing the 0.7 set in onSwiped.
            viewHolder.view.alpha = 1.0f
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder) {
            viewHolder as CustomViewHolder
            viewHolder.view.alpha = 0.7f
        }

        /**
         * Looks up each row's child views once per holder, so binding does not search the layout
         * again.
         */
        class CustomViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val nameView: TextView = view.findViewById(R.id.exName)
            val setsView: TextView = view.findViewById(R.id.exSets)
            val repsView: TextView = view.findViewById(R.id.exReps)
            val weightView: TextView = view.findViewById(R.id.exWeight)
            val distanceView: TextView = view.findViewById(R.id.exDist)
            val durationView: TextView = view.findViewById(R.id.exDur)
            val restView: TextView = view.findViewById(R.id.exRest)
            @JvmField
            val deleteButton: ImageView = view.findViewById(R.id.delExercise)
        }
    }

    /**
     * For an existing workout, the activity closes only if the dialog runs the lambda. A new
     * workout closes at once.
     */
    override fun finish() {
        if (workoutId > 0) {
            showTwoChoiceDialog(
                getResourceString(R.string.unsaved_changes_ques),
                title = ""
            ) {
                super.finish()
            }
        } else {
            super.finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_workout_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.saveWorkout -> {
                // At least one exercise is needed across all seven days, not just on the selected
                // day.
                if (dayExercises.all { it.isEmpty() }) {
                    showToast(getResourceString(R.string.add_exercise_first), Toast.LENGTH_SHORT)

                    return super.onOptionsItemSelected(item)
                }

                val view = LayoutInflater.from(this).inflate(R.layout.add_workout_name, null)

                val workoutEditText = view.findViewById<EditText>(R.id.workoutName)
                // An existing workout's stored name is prefilled so saving keeps it unless the
                // user edits it.
                if (workoutId > 0) {
                    val cursor = mainDb.queryRows(
                        getResourceString(R.string.workout_table),
                        getResourceString(R.string.table_ID) + "=?",
                        arrayOf(workoutId)
                    )

                    if (cursor.moveToFirst()) {
                        workoutEditText.setText(
                            cursor.getString(
                                getColumnIndexOf(
                                    cursor,
                                    getResourceString(R.string.name_col)
                                )
                            )
                        )
                    }
                    cursor.close()
                }

                val dialog = showDialog(view)

                val saveButton = view.findViewById<View>(R.id.saveButton)
                // The listener receives this activity, the name field and the dialog, so it can
                // reach saveExercises and close the dialog.
                saveButton.setOnClickListener(
                    SaveWorkoutClickListener(this, workoutEditText, dialog)
                )
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Inserts new exercises and updates the ones that already have a row id
    fun saveExercises(workoutId: Long) {
        // The loop variable shadows the field of the same name, so the field is reached through
        // this.
        for (dayExercises in this.dayExercises) {
            for (exercise in dayExercises) {
                val cv = ContentValues()

                cv.put(getResourceString(R.string.name_col), exercise.name)
                cv.put(getResourceString(R.string.sets_col), exercise.sets)
                cv.put(getResourceString(R.string.reps_col), exercise.reps)
                cv.put(getResourceString(R.string.dur_col), exercise.durationSeconds)
                cv.put(getResourceString(R.string.rest_col), exercise.restSeconds)
                cv.put(getResourceString(R.string.dist_col), exercise.distance)
                cv.put(getResourceString(R.string.weight_col), exercise.weight)
                cv.put(getResourceString(R.string.day_col), exercise.dayOfWeek)
                // The position is the index within the item's day list. For example, the third
                // Monday exercise stores 2, and onCreate's ORDER BY restores that order.
                cv.put(
                    getResourceString(R.string.pos_col),
                    dayExercises.indexOf(exercise)
                )
                // The workout id comes from the parameter rather than the field, so a newly
                // created workout's id can be passed in.
                cv.put(getResourceString(R.string.wID_col), workoutId)

                // An id above 0 marks an exercise that already has a row; anything else is
                // inserted as a new row.
                if (exercise.id > 0) {
                    mainDb.updateRows(
                        getResourceString(R.string.exercise_table), cv,
                        getResourceString(R.string.table_ID) + "=?", arrayOf(exercise.id)
                    )
                } else {
                    mainDb.insertRow(
                        getResourceString(R.string.exercise_table), cv
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Calendar.SUNDAY is 1, so this is 0, the index of the SUN card and of Sunday's list.
         */
        const val DEFAULT_DAY = Calendar.SUNDAY - 1
    }
}
