/*
 * Exercises reminders end to end: adding through the time picker, the active switch, deleting,
 * rebinding while scrolling, a firing alarm, a daylight-saving change, rescheduling after boot and
 * at main start, and the premium gate. Every test reaches ReminderActivity through a full launch.
 * Each test then cross-checks three things: the reminders table read straight from the main
 * database, the alarms held by Robolectric's AlarmManager shadow, and the rows the list shows.
 * Alarms carry the reminder id as request code, so sorting both lists by id lets them be compared
 * pair by pair.
 */
package valnotia.workout.creator

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.google.android.material.navigation.NavigationView
import i.b.a.a.d
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    /**
     * Closes the store that openReminders may have filled with a purchase.
     */
    @After
    fun closeStore() = d.closeStoreForTest()

    /** Launches as a user does (with a lifetime purchase in the store when [premium]) and opens the drawer's reminders. */
    private fun openReminders(premium: Boolean): ReminderActivity {
        // Raw state 1 with acknowledged true counts as purchased. The assert after launch fails
        // early if it does not, so later failures are not mistaken for reminder problems.
        if (premium) d.addPurchaseForTest("inapp", Purchase("{\"purchaseState\":1,\"acknowledged\":true}", "sig"))
        val main = Ui.launchMain()
        assertEquals(premium, main.isPremium)
        // performIdentifierAction runs the drawer item's selection handler directly, without
        // opening the drawer first.
        main.findViewById<NavigationView>(R.id.drawerNavigationView).menu.performIdentifierAction(R.id.reminder, 0)
        return Ui.follow(main, ReminderActivity::class.java)
    }

    /** Add reminder, pick [hour]:[minute] in the time picker, OK. */
    private fun add(activity: ReminderActivity, hour: Int, minute: Int) {
        Ui.clickText(activity.window.decorView, "Add reminder")
        val picker = Ui.dialog() as TimePickerDialog
        // updateTime sets the values the OK press reports. The 100 ms idle lets work posted by the
        // save run before the caller reads the database or alarms.
        picker.updateTime(hour, minute)
        Ui.click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        Ui.idle(100)
    }

    /**
     * Rows come back as (id, date, active) with the oldest reminder first. Date is the stored
     * trigger time in milliseconds, which the scheduled alarm must equal.
     */
    private fun mainRows(context: Context): List<Triple<Long, Long, Int>> {
        // The name comes from the main_db string resource, so this opens the same database file
        // the app writes.
        val db = context.openOrCreateDatabase(context.getString(R.string.main_db), Context.MODE_PRIVATE, null)
        val c = db.rawQuery("SELECT id, date, active FROM reminders ORDER BY id", null)
        val out = mutableListOf<Triple<Long, Long, Int>>()
        while (c.moveToNext()) out.add(Triple(c.getLong(0), c.getLong(1), c.getInt(2)))
        c.close()
        return out
    }

    /** The scheduled alarms as (request code = reminder id, trigger time), by id. */
    private fun alarms(context: Context): List<Pair<Long, Long>> =
        shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
            .map { shadowOf(it.operation).requestCode.toLong() to it.triggerAtTime }.sortedBy { it.first }

    /** A reboot leaves no alarm set. */
    private fun clearAlarms(context: Context) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling through the manager empties the shadow's list. The assert below confirms that
        // nothing is left.
        shadowOf(manager).scheduledAlarms.forEach { manager.cancel(it.operation) }
        assertEquals(emptyList<Any>(), alarms(context))
    }

    private fun holder(activity: ReminderActivity, pos: Int, height: Int = 1920): ReminderActivity.ReminderAdapter.ReminderViewHolder {
        val rv = activity.findViewById<RecyclerView>(R.id.reminderRecyclerView)
        // Under Robolectric no frame runs on its own, so the list needs an exact size and a layout
        // pass before holders exist. A position outside the laid-out height has no holder, and the
        // cast below then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, height)
        return rv.findViewHolderForAdapterPosition(pos) as ReminderActivity.ReminderAdapter.ReminderViewHolder
    }

    /** A switch toggles on click but has no click listener of its own. */
    private fun toggle(switch: View) {
        // Ui.click is not used because its check needs performClick to report a listener. The idle
        // lets the checked-change handling finish.
        switch.performClick()
        Ui.idle()
    }

    @Test
    fun addToggleAndDeleteReminders() {
        val activity = openReminders(premium = true)
        add(activity, 7, 30)
        add(activity, 9, 15)
        // mainRows lists the oldest first, so first is 07:30 and second is 09:15. The list shows
        // them the other way round.
        val (first, second) = mainRows(activity)
        assertEquals(listOf(1, 1), listOf(first.third, second.third))
        // Both reminders are stored active, each with exactly one alarm at its stored date.
        assertEquals(listOf(first.first to first.second, second.first to second.second), alarms(activity))
        // newest first
        assertEquals("09:15 AM", holder(activity, 0).timeText.text.toString())
        assertEquals("07:30 AM", holder(activity, 1).timeText.text.toString())
        // premium users get no interstitial
        assertNull(activity.interstitial!!.adObject)

        // Position 0 is the newest reminder, which is row [1] in mainRows. Switching it off clears
        // only its alarm, and switching it back on restores that alarm at the same date.
        toggle(holder(activity, 0).activeSwitch)
        assertEquals(0, mainRows(activity)[1].third)
        assertEquals(listOf(first.first to first.second), alarms(activity))
        toggle(holder(activity, 0).activeSwitch)
        assertEquals(1, mainRows(activity)[1].third)
        assertEquals(listOf(first.first to first.second, second.first to second.second), alarms(activity))

        // Position 1 is the older 07:30 reminder. Deleting it removes both its row and its alarm.
        Ui.click(holder(activity, 1).deleteButton)
        assertEquals(listOf(second), mainRows(activity))
        assertEquals(listOf(second.first to second.second), alarms(activity))
    }

    @Test
    fun scrollingRebindsRowsWithoutChangingReminders() {
        val activity = openReminders(premium = true)
        // Nine reminders, 06:00 through 06:08, are more than fit in a 300-pixel list.
        for (minute in 0 until 9) add(activity, 6, minute)
        val rv = activity.findViewById<RecyclerView>(R.id.reminderRecyclerView)
        rv.scrollToPosition(0)
        // fewer rows on screen than reminders, so rows are bound again while scrolling
        toggle(holder(activity, 0, 300).activeSwitch)
        assertTrue(rv.childCount < 9)
        val rows = mainRows(activity)
        val scheduled = alarms(activity)
        // Nine reminders were added and one is off, which leaves eight alarms.
        assertEquals(8, scheduled.size)
        // Scrolling far down and back up binds recycled rows to other reminders. The checks after
        // the loop require that binding never writes the database or touches alarms.
        for (dy in listOf(3000, -3000)) {
            rv.scrollBy(0, dy)
            Ui.idle()
        }
        assertEquals(rows, mainRows(activity))
        assertEquals(scheduled, alarms(activity))
        // After the rebinds, the top row still shows the reminder that was switched off.
        assertFalse(holder(activity, 0, 300).activeSwitch.isChecked)
    }

    @Test
    fun alarmPostsNotificationAndMovesReminderADayOn() {
        val activity = openReminders(premium = true)
        add(activity, 8, 0)
        val (id, time, _) = mainRows(activity).single()
        val am = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // fireAlarm delivers the alarm's pending intent the way the system would at trigger time.
        am.fireAlarm(am.scheduledAlarms.single())
        Ui.idle()
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals(app.getString(R.string.NOTIF_TITLE), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(app.getString(R.string.NOTIF_MESS), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(notification.channelId).importance)
        assertEquals(app.getString(R.string.NOTIF_CHANNEL), notification.channelId)
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // On a day with no clock change, the next date is the old one plus 86,400,000 ms. For
        // example, 08:00 becomes 08:00 the next day, still active and with a fresh alarm.
        val next = time + 24 * 60 * 60 * 1000L
        assertEquals(listOf(Triple(id, next, 1)), mainRows(app))
        assertEquals(listOf(id to next), alarms(app))
    }

    @Test
    fun alarmKeepsTheTimeOfDayAcrossADaylightSavingChange() {
        // The default zone is saved and restored in finally, so later tests keep the machine's
        // zone even if an assert throws.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            val activity = openReminders(premium = true)
            add(activity, 8, 0)
            val id = mainRows(activity).single().first
            // clear() drops the current time's fields, seconds and milliseconds included, so
            // at(day) is exactly 08:00 local on that day.
            fun at(day: Int) = Calendar.getInstance().apply { clear(); set(2026, Calendar.MARCH, day, 8, 0) }.timeInMillis
            // the alarm of Saturday 7 March, 08:00: clocks go forward that night
            ReminderAlarmReceiver().onReceive(activity, Intent(activity, ReminderAlarmReceiver::class.java)
                .putExtra(activity.getString(R.string.ALARM_ID_EXTRA), id.toInt())
                .putExtra(activity.getString(R.string.ALARM_TIME_EXTRA), at(7)))
            // The night after at(7) is 23 hours long, yet the new date must be 08:00 on the next
            // calendar day rather than 24 hours later.
            assertEquals(listOf(Triple(id, at(8), 1)), mainRows(activity))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun bootAndMainStartScheduleEveryActiveReminder() {
        val activity = openReminders(premium = true)
        add(activity, 6, 0)
        add(activity, 7, 0)
        add(activity, 8, 0)
        // In the newest-first list, position 1 is the middle reminder (07:00), so that is the one
        // switched off.
        toggle(holder(activity, 1).activeSwitch)
        val (first, second, third) = mainRows(activity)
        assertEquals(listOf(1, 0, 1), listOf(first.third, second.third, third.third))
        val expected = listOf(first.first to first.second, third.first to third.second)
        val app = RuntimeEnvironment.getApplication()
        clearAlarms(app)
        // The boot broadcast has to schedule only the active reminders, each at its stored date.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Ui.idle()
        assertEquals(expected, alarms(app))
        clearAlarms(app)
        // A plain main launch, with alarms cleared again, must produce the same two alarms.
        Ui.launchMain()
        assertEquals(expected, alarms(app))
    }

    @Test
    fun addingWithoutPremiumStoresNothing() {
        // No purchase is seeded, so the launch has premium off.
        val activity = openReminders(premium = false)
        add(activity, 7, 30)
        // Without premium, the OK press shows the premium dialog with the reminder message and
        // stores nothing.
        assertTrue(Ui.texts(Ui.dialogView()).contains(activity.getString(R.string.premium_reminder_mess)))
        assertEquals(emptyList<Any>(), mainRows(activity))
        assertEquals(emptyList<Any>(), alarms(activity))
        // With nothing stored, the empty-list placeholder stays visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noReminders).visibility)
        // the interstitial is kept for a reminder actually added
        assertFalse(activity.interstitial!!.adObject!!.isExpired)
    }
}
