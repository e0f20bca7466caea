/*
 * Lists workout reminders stored in the reminder table and lets the user add, switch and delete
 * them, each reminder tied to an alarm. onCreate reads every row into the reminders list, and
 * ReminderAdapter shares that list by reference. onPressAddReminder inserts a new row, places its
 * record into that list by descending date and schedules its alarm through the companion's
 * scheduleAlarm. Row switches and deletions go to ReminderToggleListener and
 * ReminderDeleteClickListener, which receive the adapter. After a change, remindersChanged makes
 * finish call finishAndSync.
 */
package valnotia.workout.creator

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.app.TimePickerDialog.OnTimeSetListener
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.drive.ExerciseRecord
import app.drive.ReminderAlarmScheduler
import app.drive.ReminderDeleteClickListener
import app.drive.ReminderToggleListener

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.SECOND
import java.util.Calendar.getInstance

class ReminderActivity : DefaultHelper() {
    /**
     * The adapter shows this same list, so each insert here must be followed by an adapter notify
     * call before the RecyclerView shows the new row.
     */
    private val reminders: MutableList<ExerciseRecord> =
        ArrayList()
    /**
     * Assigned in onCreate. updateEmptyState and onPressAddReminder dereference it with !!, so
     * they can only run after onCreate has set it.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Set once a reminder has been added, switched or deleted. finish() then goes through
     * finishAndSync instead of a plain finish.
     */
    @JvmField
    var remindersChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder)
        setActionBarTitle("", createTitleView("Reminder"))
        recyclerView = findViewById(R.id.reminderRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val reminderTable: String = getResourceString(R.string.rem_table)

        // Reads the reminder rows through mainDb's queryOrdered, and each row becomes one
        // ExerciseRecord built from the cursor's current position.
        val cursor: Cursor = mainDb.queryOrdered(
            reminderTable, "", null,
            "? DESC",
            arrayOf(getResourceString(R.string.date_col))
        )

        // On an empty result moveToFirst returns false, so no record is built and the list stays
        // empty.
        if (cursor.moveToFirst()) {
            do {
                reminders.add(ExerciseRecord(this, cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()

        // When no rows were read, this shows the noReminders view in place of the list.
        updateEmptyState()

        val adapter = ReminderAdapter(
            this, reminders
        )
        recyclerView!!.adapter = adapter
        configureAds(true)
    }

    fun updateEmptyState() {
        val emptyDisplay: View = findViewById(R.id.noReminders)
        if (reminders.isEmpty()) {
            emptyDisplay.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            emptyDisplay.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
        }
    }

    /**
     * When reminders changed, exits that go through finish() sync first; otherwise this acts as a
     * plain finish.
     */
    override fun finish() {
        if (remindersChanged) {
            finishAndSync(true, false)
        } else {
            super.finish()
        }
    }

    /**
     * Opens a 12-hour time picker preset to the current hour and minute. Data changes only in the
     * listener's callback, and only for premium users; other users get the premium dialog instead.
     */
    fun onPressAddReminder(v: View) {
        val listener =
            OnTimeSetListener { view, hourOfDay, minute ->
                if (isPremium) {
                    // The reminder keeps today's date at the chosen hour and minute, with seconds
                    // and milliseconds zeroed. For example, picking 7:30 PM stores today at
                    // 19:30:00.000 local time.
                    val calInstance: Calendar =
                        getInstance()
                    calInstance[HOUR_OF_DAY] = hourOfDay
                    calInstance[MINUTE] = minute
                    calInstance[SECOND] = 0
                    calInstance[MILLISECOND] = 0

                    val cv = ContentValues()
                    val dateName: String = getResourceString(R.string.date_col)
                    cv.put(dateName, calInstance.timeInMillis)
                    cv.put(getResourceString(R.string.active_col), 1)

                    mainDb.insertRow(getResourceString(R.string.rem_table), cv)

                    // Re-reads the table and takes its last row as the new reminder. That record's
                    // id is the one used by scheduleAlarm below.
                    val cursor = mainDb.queryRows(
                        getResourceString(R.string.rem_table),
                        "",
                        null
                    )

                    if (cursor.moveToLast()) {
                        val record = ExerciseRecord(this@ReminderActivity, cursor)

                        // Finds the insertion point by sorting a copy that includes the new
                        // record, newest date first. For example, existing dates 900 and 700 plus
                        // a new 800 sort to 900, 800, 700, which gives pos 1.
                        val tempList: MutableList<ExerciseRecord> =
                            ArrayList(reminders)

                        tempList.add(record)
                        tempList.sortWith(ReminderDateComparator())

                        val pos = tempList.indexOf(record)

                        reminders.add(pos, record)
                        updateEmptyState()

                        val adapter = recyclerView!!.adapter
                        // With one item or fewer, the list may have just switched from hidden to
                        // visible, so the whole data set is refreshed. Otherwise only the single
                        // inserted row is announced.
                        if (reminders.size <= 1) {
                            adapter!!.notifyDataSetChanged()
                        } else {
                            adapter!!.notifyItemRangeInserted(pos, 1)
                        }

                        val ad = interstitial
                        ad?.showAd()

                        // Marks the change so finish goes through finishAndSync. The alarm is then
                        // scheduled from the stored row, looked up by the new id.
                        remindersChanged = true
                        scheduleAlarm(this@ReminderActivity, record.id)
                    }
                    cursor.close()
                } else {
                    showPremiumDialog(getResourceString(R.string.premium_reminder_mess))
                }
            }

        val now: Calendar =
            getInstance()
        val picker = TimePickerDialog(
            this, R.style.TimePickerDialogStyle, listener, now[HOUR_OF_DAY],
            now[MINUTE],
            false
        )
        picker.setCanceledOnTouchOutside(true)
        picker.show()
    }

    /**
     * Orders records by date, descending. compareValues(r2.date, r1.date) is negative when r1 is
     * later, so later times come first. Both records must be non-null, or !! throws.
     */
    private class ReminderDateComparator :
        Comparator<ExerciseRecord?> {
        override fun compare(r1: ExerciseRecord?, r2: ExerciseRecord?): Int {
            return compareValues(r2!!.date, r1!!.date)
        }
    }

    /**
     * Binds each ExerciseRecord of the shared list to a row showing its time, an active switch and
     * a delete button. The activity field gives Java callers the same ReminderActivity as context.
     */
    class ReminderAdapter(
        private val context: ReminderActivity,
        @JvmField val reminders: MutableList<ExerciseRecord>
    ) :
        RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder>() {
        @JvmField
        val activity = context
        class ReminderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            val timeText: TextView
            val activeSwitch: SwitchCompat
            @JvmField
            val deleteButton: View

            init {
                timeText = v.findViewById(R.id.timeDisplay)
                activeSwitch = v.findViewById(R.id.activeSwitch)
                deleteButton = v.findViewById(R.id.deleteReminder)
            }
        }

        /**
         * Formats epoch milliseconds as 12-hour clock time with an AM/PM marker, so a time of
         * 13:05 shows as 01:05 PM. Each call builds a new SimpleDateFormat in the default locale
         * and time zone.
         */
        object TimeFormatFunction : (Long) -> String {
            @SuppressLint("SimpleDateFormat")
            override fun invoke(p1: Long): String {
                return SimpleDateFormat("hh:mm a").format(p1)
            }
        }

        private val timeFormatter = TimeFormatFunction


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.reminder_box_layout, parent, false)
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins takes raw pixels, so the bottom margin is 5 px.
            params.setMargins(0, 0, 0, 5)
            return ReminderViewHolder(v)
        }

        override fun onBindViewHolder(holder: ReminderViewHolder, position: Int) {
            val record = reminders[position]
            val reminderTableName: String = context.getResourceString(R.string.rem_table)
            holder.timeText.text = timeFormatter(record.date)

            // Holders are recycled, so the previous listener is removed first. Setting isChecked
            // with an old row's listener still attached would fire it for the wrong record.
            holder.activeSwitch.setOnCheckedChangeListener(null)
            holder.activeSwitch.isChecked = record.isActive
            holder.activeSwitch.setOnCheckedChangeListener(
                ReminderToggleListener(
                    this,
                    record,
                    reminderTableName
                )
            )

            holder.deleteButton.setOnClickListener(
                ReminderDeleteClickListener(
                    this,
                    holder,
                    reminderTableName,
                    record
                )
            )
        }

        override fun getItemCount(): Int {
            return reminders.size
        }
    }

    companion object {
        @JvmStatic
        fun scheduleAlarm(activity: ReminderActivity, id: Long) {
            val remTable: String = activity.getResourceString(R.string.rem_table)
            val tableID: String = activity.getResourceString(R.string.table_ID)

            val c: Cursor = activity.mainDb.queryRows(
                remTable, "$tableID=?",
                arrayOf(id)
            )


            if (c.moveToFirst()) {
                val timeCol: String = activity.getResourceString(R.string.date_col)
                val creator =
                    ReminderAlarmScheduler(activity)
                creator.scheduleAlarm(id.toInt(), c.getLong(activity.getColumnIndexOf(c, timeCol)))
            }
            c.close()
        }

        @JvmStatic
        fun cancelAlarm(
            activity: ReminderActivity,
            remID: Long
        ) {
            val alarmManager = activity.getSystemService(
                ALARM_SERVICE
            ) as AlarmManager
            val notificationIntent = Intent(
                activity,
                ReminderAlarmReceiver::class.java
            )
            // Rebuilds a broadcast PendingIntent for ReminderAlarmReceiver with request code
            // remID.toInt(). AlarmManager.cancel removes only an alarm whose PendingIntent matches
            // this one in request code and intent; extras are ignored in that match.
            val alarmIntent = PendingIntent.getBroadcast(activity, remID.toInt(), notificationIntent, 0)
            alarmManager.cancel(alarmIntent)
            Log.e("ReminderAlarm", "Alarm stopped")
        }
    }
}
