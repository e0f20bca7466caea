/*
 * Plays back one workout's exercises for a single day and date, letting the user step through each
 * set and the rest periods between them under a countdown, then writes progress and a note back to
 * the database. onCreate loads the exercises scheduled for the timestamp's weekday, merges saved
 * sets with blank ones up to each exercise's set count, interleaves rest items, and fills
 * exerciseSets in the same order as the horizontal exercise strip. Binding the current exercise's
 * card in TopExerciseAdapter creates the RoutineExerciseAdapter for that exercise's list. That
 * adapter's init restores the current item and hooks the countdown to onPressNextSet. The
 * selected, done and restSelected flags on each set are the shared state that advancing, stepping
 * back, saving and percentage calculation all read.
 */
package valnotia.workout.creator

import android.content.ContentValues
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.drive.NoteSaveListener
import app.drive.ClearRoutineTask
import app.drive.RoutineItem
import app.drive.RoutineTimer
import app.drive.WorkoutSet
import app.drive.WorkoutSetWithId
import app.drive.EditRoutineClickListener
import app.drive.MoveUpClickListener
import app.drive.MoveDownClickListener
import app.drive.SelectItemClickListener
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Calendar

/**
 * Screen that owns the countdown timer, both lists and the per-exercise set lists; its nested
 * adapters reach into these fields directly through their activity reference.
 */
class PlayRoutineActivity : DefaultHelper() {

    /**
     * Created in onCreate and shared by every RoutineExerciseAdapter, which sets the countdown
     * length and listener, and by onPressNextSet, which starts it.
     */
    var timer: RoutineTimer? = null

    /**
     * Horizontal strip of exercise cards; updateTotals casts its adapter to TopExerciseAdapter, so
     * that adapter must be set before any set is advanced.
     */
    var topRecycler: RecyclerView? = null
    /**
     * Vertical list of the current exercise's sets and rests; its adapter stays null until a top
     * card is highlighted, which happens only when at least one exercise was loaded.
     */
    var routineRecycler: RecyclerView? = null

    /**
     * One list per exercise, indexed the same as the workouts list given to TopExerciseAdapter, so
     * highlightCard can pick the list by card position.
     */
    var exerciseSets: MutableList<MutableList<WorkoutSet>> = ArrayList()

    /**
     * Session date in milliseconds; saved sets and the note are keyed by it together with
     * workoutId, and its weekday picks which exercises are shown.
     */
    @JvmField
    var timestamp: Long = 0
    @JvmField
    var workoutId: Long = 0

    /**
     * Exercise whose sets fill the routine list; onPressNextSet copies its targets into finished
     * sets and startTimerFor reads its duration.
     */
    var currentWorkout: RoutineItem? = null
    /**
     * Loaded from the notes table in onCreate, shown in the note dialog, and written back by
     * onPressFinishWorkout.
     */
    @JvmField
    var note: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_routine)
        setActionBarTitle("Routine", null)
        // The timer exists before any adapter is built, because RoutineExerciseAdapter only
        // attaches its countdown listener when activity.timer is not null.
        timer = RoutineTimer(this,
            resolveThemeColor(R.attr.secondaryHighLightColor),
            resolveThemeColor(R.attr.secondaryBoxColor), 50.0)
        val timerDisplay = findViewById<LinearLayout>(R.id.timerViewDisplay)
        timerDisplay.addView(timer!!.view)
        topRecycler = findViewById(R.id.topExerciseRecyclerView)
        routineRecycler = findViewById(R.id.routineRecyckerView)
        topRecycler!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        routineRecycler!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val extras = intent?.extras
        // The !! throws when the intent has no extras at all; a missing key alone gives getLong's
        // default of 0.
        workoutId = extras?.getLong(getResourceString(R.string.EXISTING_WORKOUT_ID_EXTRA))!!
        timestamp = extras?.getLong(getResourceString(R.string.EXISTING_WORKOUT_TIMESTAMP_EXTRA))!!
        val workouts =
            mutableListOf<RoutineItem>()
        var first = true
        val c = Calendar.getInstance()
        c.timeInMillis = timestamp
        // Calendar numbers Sunday 1 through Saturday 7, so this gives 0 for Sunday through 6 for
        // Saturday, the value compared with day_col.
        val dayOfWeek = c[Calendar.DAY_OF_WEEK] - 1
        // Exercises of this workout for that weekday in stored position order; this order becomes
        // both the card order and the exerciseSets order.
        var cursor = mainDb.queryRows(getResourceString(R.string.exercise_table),
            getResourceString(R.string.wID_col) + "=? AND " + getResourceString(
                R.string.day_col) + "=? ORDER BY " + getResourceString(
                R.string.pos_col), arrayOf<Any>(workoutId, dayOfWeek))
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is read as the exercise row id used by the lookups below.
                val id = cursor.getLong(0)
                val workout =
                    RoutineItem(this, cursor)
                // Re-reads the same exercise row by id to get its set count, rest time and workout
                // id.
                var exerciseCursor = mainDb.queryRows(getResourceString(R.string.exercise_table),
                    getResourceString(R.string.table_ID) + "=?",
                    arrayOf<Any>(id))
                var started = false
                var setCount = 0
                val sets = mutableListOf<WorkoutSet>()
                var savedSetsCursor: Cursor? = null
                if (exerciseCursor.moveToFirst()) {
                    // Sets already saved for this exercise on this session date; they come first
                    // in the list, ahead of any blank sets.
                    savedSetsCursor = mainDb.queryRows(getResourceString(R.string.routine_table),
                        getResourceString(R.string.exID_col) + "=? AND " + getResourceString(
                            R.string.date_col) + "=?", arrayOf<Any>(id, timestamp))
                }
                if (savedSetsCursor != null && savedSetsCursor.moveToFirst()) {
                    do {
                        val set = WorkoutSet(this, savedSetsCursor)
                        if (!started) {
                            started = true
                        }
                        sets.add(set)
                        setCount++
                    } while (savedSetsCursor.moveToNext())
                }
                // Pads with blank sets up to the planned count. When saved sets meet or exceed it
                // the difference is 0 or negative and the 1..leftToAdd range is empty; for 4
                // planned and 1 saved, three blank sets follow the saved one.
                val leftToAdd = exerciseCursor.getLong(getColumnIndexOf(exerciseCursor, getResourceString(R.string.sets_col))) - setCount
                for (i in 1..leftToAdd) {
                    val workoutSet = WorkoutSet()
                    workoutSet.exerciseId = exerciseCursor.getLong(0)
                    workoutSet.workoutId = exerciseCursor.getLong(getColumnIndexOf(exerciseCursor, getResourceString(R.string.wID_col)))
                    sets.add(workoutSet)
                }
                // With nothing saved, the first set starts as current; otherwise the saved
                // selected and restSelected flags decide it when the list adapter is built.
                if (!started) {
                    if (sets.size > 0) {
                        sets[0].selected = true
                    }
                }
                val restTime =
                    exerciseCursor.getLong(getColumnIndexOf(exerciseCursor, getResourceString(R.string.rest_col)))
                exerciseCursor.close()
                savedSetsCursor?.close()
                // Inserts one rest item after every set, the last included. The range end is fixed
                // at the starting size, and restAdded shifts each insert past earlier rests:
                // [A,B,C] becomes [A,R,B,C], then [A,R,B,R,C], then [A,R,B,R,C,R]. onPressNextSet
                // and goBackToPrevious look at the item just before a rest for the set it follows.
                if (restTime > 0) {
                    var restAdded = 0
                    for (i in 1..sets.size) {
                        sets.add(i + restAdded, WorkoutSetWithId(restTime))
                        restAdded++
                    }
                }
                // Fills the exercise's percentage before its card is first bound.
                updateCompletion(workout, sets)
                this.exerciseSets.add(sets)
                // Only the first exercise becomes current, so binding its card is what creates the
                // routine list.
                if (first) {
                    currentWorkout = workout
                    first = false
                }
                workouts.add(workout)
            } while (cursor.moveToNext())
        }
        // Setting this adapter is what later builds the routine list, through onBindViewHolder and
        // highlightCard on the current card.
        topRecycler!!.adapter =
            TopExerciseAdapter(this, workouts)
        cursor.close()
        // Loads the note for this workout and date if a row exists; otherwise note keeps its empty
        // starting value.
        cursor = mainDb.queryRows(getResourceString(R.string.notes_table),
            getResourceString(R.string.wID_col) + "=? AND " + getResourceString(
                R.string.date_col) + "=?", arrayOf<Any>(workoutId, timestamp))
        if (cursor.moveToFirst()) {
            note =
                cursor.getString(getColumnIndexOf(cursor, getResourceString(R.string.note_col)))
        }
        cursor.close()
        configureAds(false)
    }

    override fun onDestroy() {
        // Resets the shared countdown, whose listener calls back into onPressNextSet, before the
        // activity is torn down.
        timer?.countdown?.reset()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Deletion goes through a two-choice dialog with ClearRoutineTask as its action.
            R.id.delRoutine -> {
                val clearRoutineTask =
                    ClearRoutineTask(this)
                showTwoChoiceDialog(getResourceString(R.string.delete_routine_ques),
                    "", clearRoutineTask)
            }
            // The input starts from the current note text; NoteSaveListener receives the input and
            // the dialog to handle saving.
            R.id.editNote -> {
                val dialogView =
                    LayoutInflater.from(this).inflate(R.layout.edit_note_layout, null)
                val dialog = showDialog(dialogView)
                val noteInput = dialogView.findViewById<EditText>(R.id.noteInput)
                noteInput.setText(note)
                val saveButton = dialogView.findViewById<Button>(R.id.saveNoteButton)
                saveButton.setOnClickListener(
                    NoteSaveListener(this, noteInput, dialog))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun onPressNextSet(v: View) {
        // A day with no exercise has no set list, and an exercise with no set has no current set.
        if (routineRecycler!!.adapter == null) return
        val adapter = routineRecycler!!.adapter as RoutineExerciseAdapter
        val sets: List<WorkoutSet> = adapter.sets
        val currentSet = adapter.currentSet
        if (currentSet == null) return
        var position = sets.indexOf(currentSet)
        // This holds only when the current item is already done and is the last in the list; there
        // is nothing to advance, so the list is just scrolled to it.
        if (adapter.currentSet?.done!!
            && (!adapter.currentSet?.done!!
            || adapter.currentSet == adapter.sets[adapter.sets.size - 1])
        ) {
            routineRecycler!!.scrollToPosition(position)
            return
        }
        if (adapter.currentSet != null) {
            // Records elapsed countdown time; for exercise sets the block below overwrites it with
            // the planned duration, so it only remains on rest items.
            adapter.currentSet!!.duration = timer!!.countdown.initialTime - timer!!.countdown.remainingTime
        }
        // An exercise set is recorded as exactly its planned reps, duration, distance and weight,
        // which is why a fully worked exercise reaches 100% in updateCompletion.
        if (adapter.currentSet !is WorkoutSetWithId && adapter.currentSet != null) {
            val workout = adapter.activity.currentWorkout
            if (workout != null) {
                adapter.currentSet!!.reps = workout.reps
                adapter.currentSet!!.duration = workout.durationSeconds
                adapter.currentSet!!.distance = workout.distance
                adapter.currentSet!!.weight = workout.weight
            }
        }
        // Runs only when a later item exists. Leaving a rest clears restSelected on the set before
        // it; entering a rest sets restSelected on the set just finished. For [A,R,B] with A
        // current, A becomes done, R becomes selected and A.restSelected is set.
        if (position < adapter.sets.size - 1) {
            with(adapter) {
                this.currentSet?.selected = false
                this.currentSet?.done = true
                if (this.currentSet is WorkoutSetWithId) {
                    this.sets[position - 1].restSelected = false
                }
                position++
                this.currentSet = this.sets[position]
                this.currentSet?.selected = true
                if (this.currentSet is WorkoutSetWithId) {
                    this.sets[position - 1].restSelected = true
                }
            }
        } else {
            // On the last item it is only marked done; since done is now true, no countdown is
            // started below.
            adapter.currentSet?.done = true
        }
        adapter.notifyDataSetChanged()
        adapter.updateTotals(adapter.activity.currentWorkout!!)
        // Loads the new item's length into the countdown and restarts it; skipped once the last
        // item is done.
        if (!adapter.currentSet?.done!!) {
            adapter.startTimerFor(adapter.currentSet!!)
            if (timer != null) {
                timer!!.countdown.reset()
                timer!!.countdown.start()
            }
        }
        routineRecycler!!.scrollToPosition(position)
    }

    /**
     * Closes the screen without the unsaved-changes prompt that finish adds; used by that prompt's
     * action and after saving.
     */
    fun callSuperFinish() {
        super.finish()
    }

    /**
     * Any finish call on this activity asks about unsaved changes first; the actual finish happens
     * in callSuperFinish from the dialog's action.
     */
    override fun finish() {
        showTwoChoiceDialog(getResourceString(R.string.unsaved_changes_ques), "") {
             callSuperFinish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.play_routine_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    //saves the whole workout
    fun onPressFinishWorkout(v: View) {
        // After confirmation, writes every exercise's progress, deletes stale saved sets, upserts
        // the note, then leaves through the interstitial's done callback.
        showTwoChoiceDialog(getResourceString(R.string.finish_workout_ques),
            "") { // loop to save all progress made for all exercises
            for (sets in exerciseSets) {

                // get all sets that are done or still selected
                var setsInserted = mutableListOf<WorkoutSet>()
                for (set in sets) {
                    // Rest items are never written; a running rest is stored as restSelected on
                    // the set before it.
                    if (set !is WorkoutSetWithId) {
                        // Equivalent to done or selected, so the current unfinished set is saved
                        // too and can be restored as current on reopening.
                        if (set.done || (!set.done && set.selected)) {
                            setsInserted.add(set)
                        }
                    }
                }


                // loop through those sets
                for (workoutSet in setsInserted) {

                    // put data about the set
                    val set = ContentValues()
                    set.put(getResourceString(R.string.reps_col), workoutSet.reps)
                    set.put(getResourceString(R.string.dur_col),workoutSet.duration)
                    set.put(getResourceString(R.string.dist_col),workoutSet.distance)
                    set.put(getResourceString(R.string.weight_col), workoutSet.weight)
                    set.put(getResourceString(R.string.date_col), timestamp)
                    set.put(getResourceString(R.string.selected_col), if (workoutSet.selected) 1 else 0)
                    set.put(getResourceString(R.string.done_col), if (workoutSet.done) 1 else 0)
                    set.put(getResourceString(R.string.rest_selected_col), if (workoutSet.restSelected) 1 else 0)
                    set.put(getResourceString(R.string.exID_col), workoutSet.exerciseId)
                    set.put(getResourceString(R.string.wID_col), workoutSet.workoutId)

                    // Sets with a positive id are updated in place by that id; any other set is
                    // inserted as a new row.
                    if (workoutSet.id > 0) {
                        mainDb.updateRows(getResourceString(R.string.routine_table), set, getResourceString(R.string.table_ID) + "=?", arrayOf<Any>(workoutSet.id))
                    } else {
                 mainDb.insertRow(getResourceString(R.string.routine_table), set)
                    }
                }

                // delete any other sets that havent been done and are not selected
                val setsToDelete = mutableListOf<WorkoutSet>()
                for (set in sets) {
                    // A previously saved row whose set is now neither done nor selected, for
                    // example after stepping back with goBackToPrevious, is removed instead of
                    // keeping its old values.
                    if (set.id > 0 && !(set.done) && !(set.selected)) {
                     setsToDelete.add(set)

                    }
                    }

                for (set in setsToDelete) {
                mainDb.deleteRows(getResourceString(R.string.routine_table),
                        getResourceString(R.string.table_ID) + "=?", arrayOf<Any>(set.id))
            }
            }
            // note
            val note = ContentValues()
            note.put(getResourceString(R.string.note_col), this@PlayRoutineActivity.note)
            note.put(getResourceString(R.string.wID_col), workoutId)
            note.put(getResourceString(R.string.date_col), timestamp)
            // Upsert by lookup: an existing note row for this workout and date is updated,
            // otherwise a new row is inserted.
            val noteCursor = mainDb.queryRows(
                getResourceString(R.string.notes_table),
                getResourceString(R.string.wID_col) + "=? AND " + getResourceString(
                    R.string.date_col) + "=?", arrayOf<Any>(workoutId, timestamp))
            if (noteCursor.moveToFirst()) {
             mainDb.updateRows(
                    getResourceString(R.string.notes_table), note,
                    getResourceString(R.string.wID_col) + "=? AND " + getResourceString(
                        R.string.date_col) + "=?", arrayOf<Any>(workoutId, timestamp))
            } else {
                mainDb.insertRow(getResourceString(R.string.notes_table), note)
            }
            noteCursor.close()
            // Sync and the real finish run only when the interstitial reports it is done.
            interstitial?.setOnDone {
                finishAndSync(refresh = false, update = true)
                callSuperFinish()
            }
            interstitial?.showAd()
        }
    }

    /**
     * Cards for each exercise of the day showing name and completion percentage; highlighting a
     * card makes its exercise current and builds the routine list for it.
     */
    class TopExerciseAdapter(
        @JvmField
        val activity: PlayRoutineActivity,
        val workouts: List<RoutineItem>
    ) : RecyclerView.Adapter<TopExerciseAdapter.TopExerciseHolder>() {

        /**
         * Guards the routine list rebuild in highlightCard. Every notifyDataSetChanged rebinds the
         * current card and calls highlightCard again; with the flag false that only recolors, so
         * the routine adapter and its countdown setup are not replaced.
         */
        var needsSetup: Boolean = true

        /**
         * Card drawn highlighted; highlightCard un-highlights it on the next call and updateTotals
         * writes the percentage into it.
         */
        var selectedCard: CardView? = null

        override fun onBindViewHolder(holder: TopExerciseHolder, position: Int) {
            val workout = workouts[position]
            holder.nameText.text = workout.name
            setCompletionText(activity, workout, holder.completionText)
            holder.card.setOnClickListener(
                SelectItemClickListener(
                    this, holder, position)
            )
            // Only the current exercise's card is highlighted, which on first bind also creates
            // the routine list.
            if (workout == activity.currentWorkout) {
                highlightCard(holder, position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopExerciseHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.play_routine_top_exercise_box, parent, false)
            val params = v.layoutParams as MarginLayoutParams
            // Adds 10 pixels of space to the right of each card.
            params.setMargins(0, 0, 10, 0)
            val r = TopExerciseHolder(v)
            // Holders stay out of the recycled pool, so a card view is not reused for another
            // exercise while selectedCard refers to it.
            r.setIsRecyclable(false)
            return r
        }

        /**
         * Restores the old card's color and refreshes its percentage from activity.currentWorkout,
         * before the setup branch replaces that workout. When needsSetup is true, it makes the
         * card's exercise current, attaches a new RoutineExerciseAdapter over exerciseSets at the
         * same position, and writes the exercise's target reps, distance, weight and formatted
         * duration into the totals fields.
         */
        fun highlightCard(holder: TopExerciseHolder, position: Int) {
            if (selectedCard != null) {
                selectedCard?.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryBoxColor))
                selectedCard?.let {
                    setCompletionText(
                        activity, activity.currentWorkout,
                        it.findViewById(R.id.completion)
                    )
                }
            }
            holder.card.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryHighLightColor))
            holder.completionText.setTextColor(activity.resolveThemeColor(android.R.attr.textColor))
            selectedCard = holder.card
            if (needsSetup) {
                val d = workouts[position]
                activity.currentWorkout = d
                val s = activity.exerciseSets[position]
                activity.routineRecycler!!.adapter =
                    RoutineExerciseAdapter(activity, s)
                activity.findViewById<TextView>(R.id.totalExReps).text = d.reps.toString()
                activity.findViewById<TextView>(R.id.totalExDist).text = d.distance.toString()
                activity.findViewById<TextView>(R.id.totalExWeight).text = d.weight.toString()
                activity.findViewById<TextView>(R.id.totalExDur).text = formatTime(d.durationSeconds)
                needsSetup = false
            }
        }

        override fun getItemCount(): Int {
            return workouts.size
        }

        class TopExerciseHolder(v: View) : RecyclerView.ViewHolder(v) {
            val card: CardView = v as CardView
            val nameText: TextView = v.findViewById(R.id.exName)
            val completionText: TextView = v.findViewById(R.id.completion)
        }
    }

    /**
     * Lists one exercise's sets and rests, tracks the current item and drives the shared
     * countdown; each new instance replaces the countdown listener.
     */
    class RoutineExerciseAdapter(
        @JvmField
        val activity: PlayRoutineActivity,
        val sets: MutableList<WorkoutSet>
    ) : RecyclerView.Adapter<ViewHolder>() {

        /**
         * Item whose countdown runs; stays null when no item in the list is flagged selected or
         * restSelected.
         */
        var currentSet: WorkoutSet? = null

        /**
         * Picks the current item from saved flags. A restSelected set that is last, possible only
         * without rests, becomes current itself. A restSelected set followed by another set hands
         * over to that set. A restSelected set followed by a rest falls through and becomes
         * current itself, keeping its flag. When several items qualify, the last processed wins.
         */
        init {
            // find the selected set
            for (set in sets.filter { set -> set.selected || set.restSelected }) {
                if (set.restSelected) {
                    if (set == sets[sets.size - 1]) {
                        set.selected = true
                        set.restSelected = false
                        currentSet = set
                        continue
                    }
                }
                if (set.restSelected) {
                    if (sets[sets.indexOf(set) + 1] !is WorkoutSetWithId) {
                        set.restSelected = false
                        val next = sets[sets.indexOf(set) + 1]
                        next.selected = true
                        currentSet = next
                        continue
                    }
                }
                set.selected = true
                currentSet = set
            }
            // Loads each selected item's length into the countdown without starting it; with more
            // than one, the last sets the final length.
            for (set in sets.filter { set -> set.selected }) {
                startTimerFor(set)
            }
            if (activity.timer != null) {
                // Countdown changes advance the list through onPressNextSet; its View argument is
                // unused by that method.
                activity.timer!!.countdown.listener = object : RoutineTimer.TimerListener {
                    override fun onChange() {
                        activity.onPressNextSet(View(activity))
                    }
                }
            }
        }

        /**
         * Steps back one item from position: the item before it becomes current with its values
         * and flags cleared, and the item at position is reset too. With restFound true and
         * position 0 nothing happens. When the item before is a rest, the set two back gets
         * restSelected, matching what onPressNextSet sets when a rest starts. For [A,R,B] with B
         * at 2, R becomes current, A.restSelected is set and B is reset.
         */
        fun goBackToPrevious(adapter: RoutineExerciseAdapter, position: Int, restFound: Boolean) {
            val currentSet = adapter.sets[position]
            var found = !restFound
            if (!found) {
                if (position > 0) {
                    if (adapter.sets[position-1] is WorkoutSetWithId) {
                        adapter.sets[position-2].restSelected = true
                    }
                    found = true
                }
            }
            if (found) {
                adapter.currentSet = adapter.sets[position-1]
                adapter.currentSet?.reps = 0
                adapter.currentSet?.duration = 0
                adapter.currentSet?.distance = 0
                adapter.currentSet?.weight = 0
                // All flags are cleared first and then selected is set, leaving the item selected
                // and not done.
                adapter.currentSet?.selected = false
                adapter.currentSet?.done = false
                adapter.currentSet?.restSelected = false

                adapter.currentSet?.selected = true
                adapter.currentSet?.done = false

                // The countdown is reset and loaded with the new current item's length but not
                // started.
                adapter.activity.timer?.countdown?.reset()
                adapter.startTimerFor(adapter.currentSet!!)

                currentSet.reps = 0
                currentSet.duration = 0
                currentSet.distance = 0
                currentSet.weight = 0
                currentSet.selected = false
                currentSet.done = false
                currentSet.restSelected = false
                adapter.notifyDataSetChanged()
                adapter.updateTotals(adapter.activity.currentWorkout!!)
                adapter.activity.routineRecycler!!.scrollToPosition(position-1)
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is RoutineSetHolder) {
                val set = sets[position]
                // Numbers exercise sets only: in [A,R,B,R,C,R], B sits at index 1 of [A,B,C], so
                // it shows Set 2.
                holder.setCountText.text = "Set " + (sets.filter { set -> set !is WorkoutSetWithId}
                    .indexOf(set) + 1)
                // Insertion order fixes the fields as reps, weight, distance, duration; the same
                // map goes to EditRoutineClickListener with the set.
                val dataMap = LinkedHashMap<EditText, Long?>(4)
                dataMap[holder.repsInput] = set.reps
                dataMap[holder.weightInput] = set.weight
                dataMap[holder.distanceInput] = set.distance
                dataMap[holder.durationInput] = set.duration
                for (setData in dataMap.keys) {
                    // Inputs do not take focus by touch; done sets get a click listener for
                    // editing instead.
                    setData.isFocusableInTouchMode = false
                    val number = dataMap[setData]
                    var text = number.toString()
                    if (setData === holder.durationInput) {
                        text = formatTime(number!!)
                    }
                    setData.setText(text)
                    if (set.done) {
                        setData.setOnClickListener(EditRoutineClickListener(this, dataMap,
                            holder.durationInput, set, holder))
                    }
                }
                if (set.done) {
                    holder.doneIndicator.visibility = View.VISIBLE
                } else {
                    holder.doneIndicator.visibility = View.GONE
                }

                // Only the selected set shows its back button, wired to MoveUpClickListener.
                val backButton = holder.backToPreviousButton
                if (set.selected) {
                    backButton.setOnClickListener(MoveUpClickListener(this, set))
                    backButton.visibility = View.VISIBLE
                } else {
                    backButton.visibility = View.GONE
                }

                val card = holder.card
                val params =
                    card.layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, 10)
                if (sets[position].selected) {
                    card.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryHighLightColor))
                } else {
                    card.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryBoxColor))
                }
            } else {
                // Any non-set item is a rest, since getItemViewType returns 1 only for
                // WorkoutSetWithId.
                val restHolder = holder as RestHolder
                val w = sets[position] as WorkoutSetWithId
                restHolder.restText.text = formatTime(w.restSeconds)
                val backButton = restHolder.backButton
                if (w.selected) {
                    backButton.setOnClickListener(MoveDownClickListener(this, w))
                    backButton.visibility = View.VISIBLE
                } else {
                    backButton.visibility = View.GONE
                }

                val card = restHolder.card
                val params = card.layoutParams as MarginLayoutParams
                params.setMargins(0, 0, 0, 10)
                if (sets[position].selected) {
                    card.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryHighLightColor))
                } else {
                    card.setCardBackgroundColor(activity.resolveThemeColor(R.attr.primaryBoxColor))
                }
            }
        }

        /**
         * Sets the countdown length for an item and resets it without starting; exercise sets read
         * currentWorkout, which must be set by then.
         */
        fun startTimerFor(s: WorkoutSet) {
            if (activity.timer != null) {
                // Rest items count down their rest length; exercise sets count down
                // the exercise duration.
                val time: Long = if (s is WorkoutSetWithId) {
                    s.restSeconds
                } else {
                    activity.currentWorkout!!.durationSeconds
                }
                val countdown = activity.timer!!.countdown
                countdown.initialTime = time
                countdown.reset()
            }
        }

        /**
         * Recomputes the percentage from this adapter's sets, writes it into the highlighted card,
         * and rebinds the top strip, which re-runs highlightCard with needsSetup already false.
         */
        fun updateTotals(workout: RoutineItem) {
            activity.updateCompletion(workout, sets)
            val adapter = activity.topRecycler?.adapter as TopExerciseAdapter
            // CardView is a FrameLayout, so the cast holds for the highlighted card and gives null
            // when none is highlighted, making setCompletionText a no-op.
            var card = adapter.selectedCard as FrameLayout?
            setCompletionText(activity, workout, card?.findViewById(R.id.completion))
            adapter.notifyDataSetChanged()
        }

        class RestHolder(v: View) : ViewHolder(v) {
            val card: CardView = v as CardView
            val restText: TextView = v.findViewById(R.id.exRest)
            val backButton: View = v.findViewById(R.id.backToPrevious)
        }

        class RoutineSetHolder(v: View) : ViewHolder(v) {
            @JvmField
            val repsInput: EditText = v.findViewById(R.id.exReps)
            @JvmField
            val durationInput: EditText = v.findViewById(R.id.exDur)
            @JvmField
            val distanceInput: EditText = v.findViewById(R.id.exDist)
            @JvmField
            val weightInput: EditText = v.findViewById(R.id.exWeight)
            @JvmField
            val setCountText: TextView = v.findViewById(R.id.exSetCount)
            val card: CardView = v as CardView
            @JvmField
            val doneIndicator: View = v.findViewById(R.id.doneIndicator)
            val backToPreviousButton: View = v.findViewById(R.id.backToPrevious)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                0 -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.play_routine_exercise_routine_box, parent, false)
                    val r = RoutineSetHolder(v)
                    // Set cards are kept out of the recycled pool; rest cards are not.
                    r.setIsRecyclable(false)
                    r
                }
                else -> {
                    val v = LayoutInflater.from(parent.context)
                        .inflate(R.layout.play_routine_rest_layout, parent, false)
                    RestHolder(v)
                }
            }
        }

        /**
         * 1 marks a rest item and 0 an exercise set; onCreateViewHolder and onBindViewHolder both
         * branch on this split.
         */
        override fun getItemViewType(position: Int): Int {
            return if (sets[position] is WorkoutSetWithId) 1 else 0
        }

        override fun getItemCount(): Int {
            return sets.size
        }
    }

    companion object {
        const val INITIAL_INDEX = 0

        /**
         * Writes a workout's percentage and its status color into a text view; nothing happens for
         * a null view, and the !! throws when workout or its elapsed value is null.
         */
        fun setCompletionText(
            activity: PlayRoutineActivity,
            workout: RoutineItem?,
            textCompletion: TextView?
        ) {
            if (textCompletion != null) {
                val elapsed = workout?.elapsed!!
                textCompletion.setTextColor(activity.getStatusColor(elapsed))
                textCompletion.text = "$elapsed%"
            }
        }
    }

    /**
     * Sets elapsed as the share of planned values reached. The plan per set is reps + weight +
     * distance + duration, times the set count; completed sums the same fields over exercise sets,
     * rests excluded. For reps 10, weight 20, distance 0, duration 30 and 3 sets the total is 180;
     * two sets holding those values give 120, 120/180 rounds to 0.67, so elapsed is 67. A zero
     * total gives 0, and results are clamped to 0 through 100.
     */
    fun updateCompletion(workout: RoutineItem, sets: List<WorkoutSet>) {
        var completed: Long = 0
        val createdForSingle =
            workout.reps + 0 + workout.weight + workout.distance + workout.durationSeconds
        val total = createdForSingle * workout.sets
        for (set in sets.filter { set -> set !is WorkoutSetWithId }) {
            completed += set.reps + set.weight + set.distance + set.duration
        }
        workout.elapsed = if (total == 0L) 0 else BigDecimal(completed).divide(BigDecimal(total),
            2, RoundingMode.HALF_UP).multiply(BigDecimal(100)).toLong()
        if (workout.elapsed!! > 100) {
            workout.elapsed = 100
        } else if (workout.elapsed!! < 0) {
            workout.elapsed = 0
        }
    }
}
