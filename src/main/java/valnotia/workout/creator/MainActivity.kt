package valnotia.workout.creator

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso

import app.drive.AnimatorEndListener
import app.drive.BackupRestoreCallback
import app.drive.BackupSignInCallback
import app.drive.CalendarView
import app.drive.DownloadTask
import app.drive.DriveOverwriteClickListener
import app.drive.DriveQueryTask
import app.drive.DriveRestoreClickListener
import app.drive.GoogleSignInHelper
import app.drive.HighlightBinder
import app.drive.LogoutConfirmCallback
import app.drive.MainMenuClickListener
import app.drive.MainReceiver
import app.drive.MainSignInCallback
import app.drive.NoteRecord
import app.drive.ReminderAlarmScheduler
import app.drive.RoutineItem
import app.drive.SignInAction
import app.drive.SyncReceiver
import app.drive.WorkoutListView
import app.drive.WorkoutSelectListener
import app.drive.DriveHelper

import unnamed.ActionClickListener
import unnamed.MenuClickListener
import unnamed.WorkoutDialogAction

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref
import kotlin.math.abs

/*
    This is the main menu of the application. It displays the workouts and the weekly
    exercise completion read from the routine database.
 */
class MainActivity : DefaultHelper() {
    /**
     * True only during the 2-second window after a first back press.
     */
    private var backPressed = false

    // Selected workout
    @JvmField
    var workoutId = 0L
    /**
     * Compared with the limit of 5 for non-premium users in onPressAddWorkout.
     */
    private var workoutCount = 0L // Number of workouts

    // For calendar and exercises
    @JvmField
    var selectedDate = 0L // When you first open the menu, it is the current date
    private var selectedDayView: CardView? = null // Current date view for calendar
    private lateinit var exerciseList: RecyclerView
    private val weekExercises = mutableListOf<List<RoutineItem>>() // Weekly exercises indexed from 0-6 for Sunday-Saturday
    private val mainReceiver = MainReceiver(this)
    private val syncReceiver = SyncReceiver(this)

    companion object {
        @JvmStatic
        fun loadWorkouts(activity: MainActivity) {
            val workoutMenu = activity.findViewById<CardView>(R.id.workoutMenu)
            // Hidden so the workout menu is never left open over a list that is being rebuilt.
            workoutMenu.visibility = View.GONE // Make sure to first hide the menu for updating exercises

            // Workout menu
            val workouts = mutableListOf<NoteRecord>()
            // Selection, week data and count are reset before the query, so an empty table leaves
            // workoutId at 0 and workoutCount at 0.
            activity.workoutId = 0L
            activity.weekExercises.clear()
            activity.setDrawerState(DrawerState.CLOSE)

            val workoutList = activity.findViewById<LinearLayout>(R.id.workoutsView)
            workoutList.removeAllViews()
            activity.workoutCount = 0L
            val workoutListView = RecyclerView(activity, null)
            val scrollViewLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            workoutListView.layoutParams = scrollViewLayoutParams
            workoutListView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            activity.mainDb.queryOrdered(activity.getResourceString(R.string.workout_table),
                null,
                null,
                "? DESC",
                arrayOf(activity.getResourceString(R.string.table_ID))).apply {
                if (moveToFirst()) {
                    // The first workout is the selected one by default
                    var first = 1
                    do {
                        val workoutId = getLong(0)
                        // Only the first row of the cursor becomes the selected workout.
                        if (first == 1) {
                            activity.workoutId = workoutId
                            first = 0
                        }

                        workouts.add(NoteRecord(activity, this))
                        // onPressAddWorkout checks this count against the limit of 5 for
                        // non-premium users.
                        activity.workoutCount++
                    } while (moveToNext())
                }
                close()
            }

            // Construct the workout list view
            val workoutSelectListener = WorkoutSelectListener(activity)
            val listView = WorkoutListView(activity).apply {
                datasets = workouts
                actions = workoutSelectListener
                selectedWorkoutID = activity.workoutId
                adapter = WorkoutAdapter()
            }

            workoutList.addView(listView)

            // Set up the date view
            val currentTime = Calendar.getInstance()
            // Rebuilds the week around today. selectedDate becomes today's start of day, and
            // weekExercises is refilled before refreshExercises reads it.
            activity.showWeekOf(currentTime.timeInMillis)
            activity.refreshExercises()
        }

        @JvmStatic
        fun updateHeader(activity: MainActivity) {
            val account = GoogleSignIn.getLastSignedInAccount(activity)
            val accountIcon = activity.findViewById<ImageView>(R.id.accountIconView)
            val headerName = activity.findViewById<TextView>(R.id.headerText)
            val headerButton = activity.findViewById<Button>(R.id.headerButton)
            if (account == null) {
                accountIcon.setImageDrawable(activity.getDrawable(R.drawable.large_profile_icon))
                headerName.text = "Anonymous"
                headerButton.text = "Sign In"
            } else {
                Picasso.get().load(account.photoUrl).into(accountIcon)
                headerName.text = account.displayName
                headerButton.text = "Sync Now"
            }

            // Set helper for signing in
            activity.helper!!.listener = BackupSignInCallback(activity)

            // One SignInAction is shared by the profile view (code 0) and the header button (code
            // 1).
            val signInAction = Ref.ObjectRef<SignInAction>()
            signInAction.element = SignInAction(activity)
            activity.findViewById<View>(R.id.profile).setOnClickListener(ActionClickListener(0, signInAction))
            headerButton.setOnClickListener(ActionClickListener(1, signInAction))
        }

        @JvmStatic
        fun launchActivity(activity: MainActivity, intent: Intent) {
            // Any running sync is cancelled before another activity is started.
            activity.driveHelper?.cancelSync()
            activity.startActivity(intent)
        }
    }


    fun refresh() = checkExistingData()

    private fun checkExistingData() {
        val progressDialog = showWaitingDialog("", getResourceString(R.string.checking_existing_data))

        driveHelper?.apply {
            // The fallback listener is set before DriveQueryTask runs at the end of this method,
            // so the query's callbacks reach it.
            fallbackListener = object: DriveHelper.UnimplementedDriveListener() {
                override fun onStart() {
                    val mainView = LayoutInflater.from(this@MainActivity).inflate(
                        R.layout.activity_main_existing_database_found_layout,
                        null
                    )
                    // The dialog cannot be dismissed by back or an outside tap. It closes only
                    // through its restore, overwrite or sign-out buttons.
                    showDialog(mainView).apply {
                        setCancelable(false)
                        mainView.findViewById<Button>(R.id.restoreButton).setOnClickListener(DriveRestoreClickListener(this@MainActivity))
                        mainView.findViewById<Button>(R.id.backupButton).setOnClickListener(DriveOverwriteClickListener(this@MainActivity))
                        mainView.findViewById<Button>(R.id.signOutButton).setOnClickListener(MainMenuClickListener(this@MainActivity))

                        // Both callbacks are handed this dialog along with the activity.
                        driveHelper?.listener =
                            BackupRestoreCallback(
                                this@MainActivity,
                                mutableListOf<Any>(),
                                mutableListOf<Any>(),
                                this
                            )
                        helper?.listener = LogoutConfirmCallback(
                            this@MainActivity,
                            this
                        )
                    }
                }

                override fun onComplete() {
                    // The restore/backup callback from onStart is detached before the upload
                    // starts.
                    driveHelper?.listener = null
                    driveHelper?.uploadAsync()
                }

                override fun onCancel() { progressDialog.cancel() }

                // On failure the user is signed out. The header is refreshed from the callback
                // passed to signOut.
                override fun onFailure(e: Exception) {
                    // Sign out and refresh the header once signed out
                    helper?.apply {
                        listener = object: GoogleSignInHelper.SignInCallback() {
                            override fun onSignedOut() {
                                updateHeader(this@MainActivity)
                            }
                        }
                    }?.signOut()

                    this@MainActivity.showToast(getResourceString(R.string.unexpected_err), Toast.LENGTH_SHORT)
                }
            }
        }

        driveHelper?.executor?.execute(DriveQueryTask(driveHelper!!))
    }

    // Refresh the weekly calendar display for the week that contains the input date
    fun showWeekOf(timeInMillis: Long) {
        // Get the nearest calendar day that this date is in
        var currentTime = getStartOfDay(timeInMillis)
        selectedDate = currentTime.timeInMillis
        // Used below to pick which of the seven generated boxes starts selected.
        val selectedDay = currentTime[Calendar.DAY_OF_WEEK] // Refer to calendar object for 1-7 values
        val linearLayout = findViewById<LinearLayout>(R.id.dayScroll)
        linearLayout.removeAllViews()
        weekExercises.clear()

        // Adjust the time for the selected date to find start of the week (Sunday)
        val day = currentTime.timeInMillis
        currentTime = Calendar.getInstance()
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the shift below moves back
        // DAY_OF_WEEK - 1 calendar days to reach Sunday, each at midnight even across a
        // daylight-saving change. For a Wednesday (4) it goes back 3 days.
        currentTime.timeInMillis = day

        // Move back to Sunday
        currentTime.add(Calendar.DATE, -abs(1 - currentTime[Calendar.DAY_OF_WEEK]))

        // Go through each day of the week to generate a date view (Sunday through Saturday)
        for (i in 1..7) {
            // The root view for the date element that has day number, name and completion
            val dateView = LayoutInflater.from(this).inflate(R.layout.main_act_date_box, null) as CardView
            dateView.isFocusable = true

            // Get the related elements in the date view
            val dayView = dateView.findViewById<TextView>(R.id.dayView)
            val dayNumber = currentTime[Calendar.DAY_OF_MONTH].toString()
            dayView.text = dayNumber

            // Get name of the day
            val dayName = dateView.findViewById<TextView>(R.id.dayName)
            // Short day name in the default locale, upper-cased; in English this gives, for
            // example, "SUN".
            val dayStr = SimpleDateFormat("EEE").format(currentTime.time).uppercase(Locale.getDefault())
            dayName.text = dayStr

            // Only one box is highlighted at a time. The previously selected box gets its normal
            // background back. Its completion colour is restored only when its text is a number
            // such as "75%", so a "-" box keeps its colour.
            val selected = {
                // First unselect the currently selected box
                selectedDayView?.apply {
                    setCardBackgroundColor(resolveThemeColor(R.attr.primaryBoxColor))
                    val completionView = findViewById<TextView>(R.id.completion)
                    // Strips "%" so that "75%" becomes "75" and passes the digits check below.
                    val completionStr = completionView.text.toString().replace("%", "").trim()
                    if (completionStr.matches(Regex("\\d+")))
                        completionView.setTextColor(getStatusColor(completionStr.toLong()))
                }

                // Select the current box
                dateView.setCardBackgroundColor(resolveThemeColor(R.attr.primaryLightHighLightColor))
                dateView.findViewById<TextView>(R.id.completion)
                    .setTextColor(resolveThemeColor(android.R.attr.textColor))

                // Sets new selected view to this view
                selectedDayView = dateView
            }

            // Copied into a val because currentTime keeps advancing through the loop. The click
            // listener and the routine query need this box's own day.
            val currentTimeInMillis = currentTime.timeInMillis
            dateView.setOnClickListener {
                selectedDate = currentTimeInMillis
                selected()
                refreshExercises()
            }

            // For updating completion
            val completionView = dateView.findViewById<TextView>(R.id.completion)
            var totalElapsed = 0L
            var totalPotential = 0L

            // Find exercises for this day of the week and see if there are any exercise activities recorded today
            val exercises = mutableListOf<RoutineItem>()
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentTimeInMillis
            // Exercises are stored per day as 0-6 (Sunday-Saturday), hence DAY_OF_WEEK - 1. They
            // are read in position order.
            mainDb.queryRows(getResourceString(R.string.exercise_table),
                "${getResourceString(R.string.wID_col)}=? AND ${getResourceString(R.string.day_col)}=? ORDER BY ${getResourceString(R.string.pos_col)}",
                arrayOf(workoutId, calendar[Calendar.DAY_OF_WEEK] - 1)).apply {
                if (moveToFirst()) {
                    do {
                        val routineItem = RoutineItem(this@MainActivity, this)

                        // First calculate total potential of each exercise
                        var potential = 0L
                        // potential = (reps + duration + distance + weight) * sets. For example,
                        // 10 reps with the other columns 0 and 3 sets gives 30.
                        potential += this.getLong(getColumnIndexOf(
                            this, getResourceString(R.string.reps_col)))
                        potential += this.getLong(getColumnIndexOf(
                            this, getResourceString(R.string.dur_col)))
                        potential += this.getLong(getColumnIndexOf(
                            this, getResourceString(R.string.dist_col)))
                        potential += this.getLong(getColumnIndexOf(
                            this, getResourceString(R.string.weight_col)))
                        potential *= this.getLong(getColumnIndexOf(
                            this, getResourceString(R.string.sets_col)))

                        // Then calculate actual elapsed for the exercise (if routine records for this day exist)
                        val exId = getInt(0).toInt()
                        var elapsed = 0L
                        // elapsed adds reps, duration, distance and weight over every routine
                        // record for this exercise. Only records whose date equals this box's
                        // start-of-day timestamp count.
                        mainDb.queryRows(getResourceString(R.string.routine_table),
                            "${getResourceString(R.string.exID_col)}=? AND ${getResourceString(R.string.date_col)}=?",
                            arrayOf(exId, currentTimeInMillis)).apply {
                            if (moveToFirst()) {
                                do {
                                    elapsed += this.getLong(getColumnIndexOf(this, getResourceString(R.string.reps_col)))
                                    elapsed += this.getLong(getColumnIndexOf(this, getResourceString(R.string.dur_col)))
                                    elapsed += this.getLong(getColumnIndexOf(this, getResourceString(R.string.dist_col)))
                                    elapsed += this.getLong(getColumnIndexOf(this, getResourceString(R.string.weight_col)))
                                } while (moveToNext())
                            }
                            close()
                        }

                        var percentage = 0L
                        try {
                            // The exercise's percentage is elapsed / potential rounded HALF_UP to
                            // two decimals, times 100. For example, 20 / 30 = 0.67, giving 67.
                            // When potential is zero, divide throws ArithmeticException and the
                            // percentage stays 0. The result is then clamped to 0-100.
                            percentage = elapsed.toBigDecimal().divide(potential.toBigDecimal(), 2, RoundingMode.HALF_UP).multiply(BigDecimal(100)).toLong()
                        }
                        catch (_: ArithmeticException) { }
                        if (percentage > 100) percentage = 100
                        else if (percentage < 0) percentage = 0

                        // Set elapsed of the set to percentage
                        routineItem.elapsed = percentage
                        exercises.add(routineItem)

                        // Each exercise adds a fixed 100 to the day's total, whatever its size.
                        // The day's figure is therefore the mean of the exercise percentages. For
                        // example, 67 and 100 give 167 / 200 = 0.835, which rounds to 0.84 and
                        // shows 84%.
                        totalPotential += 100
                        totalElapsed += routineItem.elapsed
                    } while (moveToNext())
                }
                close()
            }

            // "-" is shown when the day has no exercises. The text colour is then left as it is.
            var completionPercentage = "-"
            if (totalPotential > 0) {
                completionPercentage = (
                        totalElapsed.toBigDecimal().divide(totalPotential.toBigDecimal(), 2, RoundingMode.HALF_UP).multiply(BigDecimal(100)).toLong()
                        ).let {
                            if (it > 100) 100
                            else if (it < 0) 0
                            else it
                        }.let {
                            // Set the color of the completion progress to match the one related to days exercise activities
                            completionView.setTextColor(getStatusColor(it))

                            "$it%"
                        }
            }
            completionView.text = completionPercentage

            // Also store the corresponding exercises to the date elements we are trying to add
            weekExercises.add(exercises)
            linearLayout.addView(dateView)
            // Boxes are inflated without a parent, so they have no layout params until addView
            // supplies them. This cast only works after addView. The left margin is added between
            // boxes, not before the first.
            if (i > 1) (dateView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(15, 0, 0, 0)

            // Select the current day
            if (i == selectedDay) {
                // i matches DAY_OF_WEEK because the loop starts on Sunday. The box for the
                // selected date gets highlighted and scrolled into view.
                selected()
                linearLayout.requestChildFocus(dateView, dateView)
            }

            // Move to next day in the calendar
            currentTime.add(Calendar.DATE, 1)
        }
    }

    // Closes, opens or toggles the navigation drawer
    private fun setDrawerState(state: DrawerState) {
        val mainDrawer = findViewById<DrawerLayout>(R.id.mainDrawer)
        when(state) {
            DrawerState.CLOSE -> mainDrawer.closeDrawer(GravityCompat.START)
            DrawerState.OPEN -> {
                updateHeader(this@MainActivity)
                mainDrawer.openDrawer(GravityCompat.START)
            }
            DrawerState.TOGGLE -> {
                if (mainDrawer.isDrawerOpen(GravityCompat.START))
                    mainDrawer.closeDrawer(GravityCompat.START)
                else {
                    updateHeader(this@MainActivity)
                    mainDrawer.openDrawer(GravityCompat.START)
                }
            }
        }
    }

    // Handles the results of the sign in and drive activities
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 1000 ends a sign-in: OK notifies the helper's listener and cancel does nothing.
        // Any other result shows an error.
        when(requestCode) {
            1000 -> {
                if (resultCode == Activity.RESULT_OK)
                    helper!!.listener?.onSignedIn()
                else if (resultCode != Activity.RESULT_CANCELED)
                    showToast(getResourceString(R.string.unexpected_err), Toast.LENGTH_SHORT)
            }

            // On OK, 2000 uploads, 2001 downloads and 2003 checks for existing Drive data. On
            // cancel, the user is signed out with MainSignInCallback attached. Any other result
            // shows an error.
            2003, 2000, 2001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 2000)
                        driveHelper?.uploadAsync()
                    else if (requestCode == 2001)
                        driveHelper?.run { executor.execute(DownloadTask(this)) }
                    else if (requestCode == 2003)
                        checkExistingData()
                }

                // Canceled: sign out with a callback set
                else if (resultCode == Activity.RESULT_CANCELED) {
                    helper?.listener = MainSignInCallback(this@MainActivity)
                    helper!!.signOut()
                }

                // Error
                else {
                    showToast(getResourceString(R.string.unexpected_err), Toast.LENGTH_SHORT)
                }
            }
        }

        // The superclass still receives every result after this class has handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity_drawer_layout)

        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_icon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.hide()
        // Broadcasts with these actions refresh or sync this activity through the two receivers.
        registerReceiver(mainReceiver, IntentFilter(getResourceString(R.string.REFRESH_MAIN_ACTIVITY)))
        registerReceiver(syncReceiver, IntentFilter(getResourceString(R.string.SYNC_DATA_MAIN_ACTIVITY)))

        // Set exercise list view
        exerciseList = findViewById(R.id.exerciseRecycleView)
        exerciseList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Set listeners for items in the navigation view
        val menu = findViewById<NavigationView>(R.id.drawerNavigationView).menu
        val premiumItem = menu.findItem(R.id.premium)
        // Premium users never see the premium item. Others get menu code 0 on it.
        if (!isPremium)
            premiumItem.setOnMenuItemClickListener(MenuClickListener(0, this))
        else premiumItem.isVisible = false // Hide the premium option if person is already a premium user

        // Bind actions for menu items in the navigation drawer
        menu.findItem(R.id.chart).setOnMenuItemClickListener(MenuClickListener(1, this))
        // Drawer items map to MenuClickListener codes 1-7 in this order; code 0 belongs to the
        // premium item.
        menu.findItem(R.id.reminder).setOnMenuItemClickListener(MenuClickListener(2, this))
        menu.findItem(R.id.viewNotes).setOnMenuItemClickListener(MenuClickListener(3, this))
        menu.findItem(R.id.rateUs).setOnMenuItemClickListener(MenuClickListener(4, this))
        menu.findItem(R.id.contactUs).setOnMenuItemClickListener(MenuClickListener(5, this))
        menu.findItem(R.id.policy).setOnMenuItemClickListener(MenuClickListener(6, this))
        menu.findItem(R.id.otherApps).setOnMenuItemClickListener(MenuClickListener(7, this))

        finishAndSync(refresh = false, update = true)
        ReminderAlarmScheduler(this).restoreAlarms()
    }

    override fun onDestroy() {
        // The receivers hold this activity, so they go with it.
        unregisterReceiver(mainReceiver)
        unregisterReceiver(syncReceiver)
        super.onDestroy()
    }

    // This method is called when user presses the add workout button. This will load the add workout activity.
    // Non-premium users are limited to 5 workouts.
    fun onPressAddWorkout(view: View) {
        // Premium users have no limit. Everyone else can add a workout only while fewer than 5
        // exist.
        if (isPremium || workoutCount < 5)
            launchActivity(this, Intent(this, AddWorkoutActivity::class.java))
        else showPremiumDialog(getResourceString(R.string.premium_add_workout_mess))
    }

    // Open the play routine menu for the selected date and workout
    fun onPressPlayRoutine(view: View) {
        // childCount counts attached item views. It is zero when the selected day has no exercises
        // and the list is hidden.
        if (exerciseList.childCount <= 0)
            showToast(getResourceString(R.string.no_ex_mess), Toast.LENGTH_SHORT)
        else {
            val intent = Intent(this@MainActivity, PlayRoutineActivity::class.java).apply {
                // The selected date is a start-of-day timestamp.
                putExtra(getResourceString(R.string.EXISTING_WORKOUT_TIMESTAMP_EXTRA), selectedDate)
                putExtra(getResourceString(R.string.EXISTING_WORKOUT_ID_EXTRA), workoutId)
            }
            launchActivity(this@MainActivity, intent)
        }
    }

    fun onPressShowCalendar(view: View) {
        val calendarView = CalendarView(this)
        val dialog = showDialog(calendarView).apply {
            // The date is set before refresh so the calendar opens on the current selection.
            calendarView.selectedDate = selectedDate
            calendarView.refresh()
        }

        calendarView.setOnOkayClickedListener {
            val currentTime = Calendar.getInstance()
            currentTime.timeInMillis = calendarView.selectedDate
            this@MainActivity.showWeekOf(getStartOfDay(currentTime.timeInMillis).timeInMillis)
            this@MainActivity.refreshExercises()
            dialog.cancel()
        }
    }

    // This method is called when user presses the view workout button. This will load the workout menu for the selected workout
    // The selected workout is exercises of column with id workoutId
    fun onPressWorkoutMenu(view: View?) {
        // A null view lets code toggle the menu even when no workout is selected. A tap with no
        // workout only shows a toast.
        if (workoutId == 0L && view != null) {
            showToast(getResourceString(R.string.add_workout_first), Toast.LENGTH_SHORT)
            return
        }
        val workoutMenu = findViewById<CardView>(R.id.workoutMenu)

        var action: () -> Unit = {}
        var preAction: () -> Unit = {}
        var endVal: Float

        // The menu is toggled. When visible, it fades to 0 and action sets it GONE. When hidden,
        // alpha starts at 0 so preAction can make it visible and bind its items before the fade to
        // 1.
        if (workoutMenu.visibility == View.VISIBLE) {
            action = { workoutMenu.visibility = View.GONE }
            endVal = 0f
        }

        else {
            workoutMenu.alpha = 0f
            preAction = {
                workoutMenu.apply {
                    visibility = View.VISIBLE

                    val darkenedGradient = getDrawable(R.drawable.primary_color_circular_bg)
                    // One holder is shared by all three bindings. Only viewWorkout starts with the
                    // darkened background.
                    val previousView = Ref.ObjectRef<View?>()
                    previousView.element = null
                    val highlightBinder = HighlightBinder(previousView, darkenedGradient)

                    val viewWorkout = findViewById<View>(R.id.viewWorkout)
                    highlightBinder.bindHighlight(viewWorkout, darkenedGradient, WorkoutDialogAction(0, this@MainActivity))

                    val deleteWorkout = findViewById<View>(R.id.deleteWorkout)
                    highlightBinder.bindHighlight(deleteWorkout, null, WorkoutDialogAction(1, this@MainActivity))

                    val renameWorkout = findViewById<View>(R.id.renameWorkout)
                    highlightBinder.bindHighlight(renameWorkout, null, WorkoutDialogAction(2, this@MainActivity))
                }
            }
            endVal = 1f
        }

        // Animate the dialog
        workoutMenu.animate().alpha(endVal).setListener(
            AnimatorEndListener(preAction, action)
        )
    }

    // Refresh list view of exercises for the routine that corresponds to the current date's day of the week
    fun refreshExercises() {
        val currentTime = Calendar.getInstance()
        currentTime.timeInMillis = selectedDate
        // weekExercises holds one list per day, index 0 for Sunday to 6 for Saturday, filled by
        // showWeekOf. showWeekOf must have run first: on an empty list this index throws. That is
        // why every caller runs showWeekOf before refreshExercises.
        val exercises = weekExercises[currentTime[Calendar.DAY_OF_WEEK] - 1]

        // If there are no exercises, change text view of exercises to say no exercise, else display exercises
        val noExercisesView = findViewById<View>(R.id.noExercise)
        if (exercises.isEmpty()) {
            noExercisesView.visibility = View.VISIBLE
            exerciseList.visibility = View.GONE
        }

        else {
            noExercisesView.visibility = View.GONE
            exerciseList.visibility = View.VISIBLE
        }
        exerciseList.adapter = ExerciseAdapter(this@MainActivity, exercises)
    }

    override fun finish() {
        // The first back press arms a 2000 ms window and shows a toast. A second press inside that
        // window closes the whole task with finishAffinity.
        if (backPressed)
            super.finishAffinity()
        else {
            backPressed = true
            object: CountDownTimer(2000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) { }
                /**
                 * Ticks are unused. Only the end of the window matters, and it re-arms the
                 * single-press state.
                 */
                override fun onFinish() { backPressed = false }
            }.start()

            // Displays a toast saying press back again to exit
            showToast(getResourceString(R.string.main_act_back_pressed), Toast.LENGTH_SHORT)
        }
    }

    // Loads the options menu for this activity
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_act_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    fun onPressShowDrawer(view: View) {
        setDrawerState(DrawerState.TOGGLE)
    }

    class ExerciseAdapter(private val activity: MainActivity, private val exercises: List<RoutineItem>): RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder>() {
        class ExerciseViewHolder(
            view: View,
            val textView: TextView = view.findViewById(R.id.exName),
            val completionView: TextView = view.findViewById(R.id.routineCompletion)) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.main_act_exercise_box, parent, false)
            (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, 10)
            return ExerciseViewHolder(view)
        }

        override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
            val exercise = exercises[position]
            holder.textView.text = exercise.name

            // Set the elapsed of the exercise
            val elapsed = exercise.elapsed
            holder.completionView.apply {
                // elapsed is the exercise percentage, already clamped to 0-100 in showWeekOf.
                text = "$elapsed%"
                setTextColor(activity.getStatusColor(elapsed))
            }
        }

        override fun getItemCount(): Int {
            return exercises.size
        }
    }

    /**
     * CLOSE and OPEN force a state, and TOGGLE flips it. Every open path refreshes the header
     * first.
     */
    private enum class DrawerState {
        CLOSE, OPEN, TOGGLE
    }
}
