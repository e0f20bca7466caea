/*
 * Re-arms reminder alarms from the app's SQLite data. restoreAlarms reads every row of the
 * reminder table and passes the ID and stored time of each active row to scheduleAlarm.
 * scheduleAlarm wraps that ID and time in a broadcast to ReminderAlarmReceiver and registers it as
 * an exact wall-clock alarm. The database, table, column and extra names all come from string
 * resources, so they must match the real schema.
 */
package app.drive

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.StringRes
import valnotia.workout.creator.R
import valnotia.workout.creator.ReminderAlarmReceiver

class ReminderAlarmScheduler(
    private val context: Context
) {

    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private val tag = "ReminderAlarm"

    /**
     * Rebuilds alarms from stored rows. Any exception is logged and swallowed, and rows after the
     * failing one are not scheduled.
     */
    fun restoreAlarms() {

        try {
            val database = context.openOrCreateDatabase(
                getStringResource(R.string.main_db),
                Context.MODE_PRIVATE,
                null
            )
            val cursor = database.rawQuery("SELECT * FROM ${getStringResource(R.string.rem_table)}", null)

            while (cursor.moveToNext()) {

                val active: Int = cursor.getInt(
                    cursor.getColumnIndex(getStringResource(R.string.active_col))
                )

                // Only the value 1 counts as active. A row holding 0, or any other value, gets no
                // alarm.
                if (active == 1) {

                    // The row's ID becomes both the alarm ID and the PendingIntent request code,
                    // and the date column must hold epoch milliseconds.
                    scheduleAlarm(
                        cursor.getInt(
                            cursor.getColumnIndex(
                                getStringResource(R.string.table_ID)
                            )
                        ),
                        cursor.getLong(
                            cursor.getColumnIndex(
                                getStringResource(R.string.date_col)
                            )
                        )
                    )
                }

            }
            cursor.close()
            database.close()

            Log.e(tag, "All alarm started")
        } catch (e: java.lang.Exception) {

            Log.e(tag, e.toString())
        }
    }

    // Just a short cut
    private fun getStringResource(@StringRes id: Int): String {

        return context.getString(id)
    }


    fun scheduleAlarm(alarmID: Int, alarmTimeMs: Long) {

        val intent = Intent(context, ReminderAlarmReceiver::class.java)

        intent.putExtra(getStringResource(R.string.ALARM_ID_EXTRA), alarmID)
        intent.putExtra(getStringResource(R.string.ALARM_TIME_EXTRA), alarmTimeMs)

        // The request code is alarmID and FLAG_CANCEL_CURRENT is set, so scheduling the same ID
        // again cancels the earlier PendingIntent. The newest time for that ID wins.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            alarmID,
            intent,
            PendingIntent.FLAG_CANCEL_CURRENT

        )

        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. The "AllowWhileIdle"
        // variant still fires while the device is in Doze.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP,
            alarmTimeMs,
            pendingIntent
        )

        Log.e(tag, "Alarm started")
    }
}
