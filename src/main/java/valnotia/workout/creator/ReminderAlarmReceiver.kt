/*
 * Handles two kinds of broadcast for reminder alarms. After device boot it asks
 * ReminderAlarmScheduler to restore alarms, and it treats any other intent as a fired reminder. A
 * fired reminder posts a notification that opens MainActivity, moves that reminder's stored time
 * forward one day in the database, and schedules the next alarm, so each reminder repeats daily.
 * All the work runs in one try block, so an exception at any step is only logged and the later
 * steps are skipped.
 */
package valnotia.workout.creator

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import app.drive.ReminderAlarmScheduler
import java.util.Calendar

class ReminderAlarmReceiver :
    BroadcastReceiver() {
    private val tag = "Alarm Receiver"

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        try {
            val scheduler = ReminderAlarmScheduler(context)

            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                scheduler.restoreAlarms()
            } else {
                val channelID: String = context.getString(R.string.NOTIF_CHANNEL)

                val mainActivityIntent = Intent(
                    context,
                    MainActivity::class.java
                )
                // Request code 1 with FLAG_CANCEL_CURRENT means each firing replaces any earlier
                // pending intent for MainActivity with this one.
                val pendingIntent = PendingIntent.getActivity(
                    context, 1,
                    mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT
                )

                val notification = NotificationCompat.Builder(context, channelID)
                    .setContentTitle(context.getString(R.string.NOTIF_TITLE))
                    .setContentText(context.getString(R.string.NOTIF_MESS))
                    .setSmallIcon(R.drawable.app_logo)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build()
                val notificationManager = context.getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager
                // Notification channels exist only from Android O. Creating a channel whose id
                // already exists keeps the single existing channel, so calling this on every alarm
                // adds none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(
                        NotificationChannel(
                            channelID,
                            channelID,
                            NotificationManager.IMPORTANCE_HIGH
                        )
                    )
                }
                // The notification id is fixed at 1, so a new reminder replaces an earlier one
                // that is still shown.
                notificationManager.notify(1, notification)

                //Starting a new alarm
                val extra = intent.extras
                // The extras carry the alarm id and the time it was set for. If the extras are
                // missing, extra!! throws after the notification is already posted; the catch logs
                // it, and no next alarm is set.
                val alarmID: Int = extra!!.getInt(context.getString(R.string.ALARM_ID_EXTRA))
                var oldTime: Long = extra.getLong(context.getString(R.string.ALARM_TIME_EXTRA))
                // Adds one calendar day, so 07:30 on one day becomes 07:30 on the next. Local
                // clock time holds even across a daylight-saving change, which adding 86,400,000
                // ms would not do.
                oldTime = Calendar.getInstance().apply { timeInMillis = oldTime; add(Calendar.DATE, 1) }.timeInMillis

                // Opens the database directly by name, with no activity involved, and closes it
                // right after the update.
                val openHelper = context.openOrCreateDatabase(
                    context.getString(R.string.main_db),
                    Context.MODE_PRIVATE,
                    null
                )
                val tableName: String = context.getString(R.string.rem_table)
                val tableID: String = context.getString(R.string.table_ID)

                val cv = ContentValues()
                val timeCol: String = context.getString(R.string.date_col)
                cv.put(timeCol, oldTime)

                openHelper.update(
                    tableName, cv, "$tableID=?",
                    arrayOf(alarmID.toString())
                )
                openHelper.close()

                // Runs after the update, so the stored time matches the time of the next alarm.
                scheduler.scheduleAlarm(alarmID, oldTime)
            }
            Log.e(tag, "Alarm received and started a new one")
        } catch (e: Exception) {
            Log.e(tag, "$e")
        }
    }
}
