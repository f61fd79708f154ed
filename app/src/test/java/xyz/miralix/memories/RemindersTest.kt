/*
 * Checks how reminders are scheduled, fired and described. A challenge goes through
 * SetAlarm.scheduleNotification, and the tests read back what that produced: the next time, from
 * the object or from its database row, and the alarm left in Robolectric's shadow AlarmManager.
 * Firing that alarm should post a notification and leave one alarm for the next time, and an
 * update broadcast should set the alarms again. Utils.getReminderString turns the stored row into
 * text. Date rules are checked under a fixed clock set by at, while code outside at sees the real
 * clock.
 */
package xyz.miralix.memories

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito
import org.robolectric.Shadows.shadowOf
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.notifications.ReminderBroadcast
import xyz.miralix.memories.notifications.SetAlarm
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class RemindersTest : AppTest() {

    /**
     * Parses and prints in the JVM's default time zone, so expected and computed times are
     * compared as local wall-clock times; Locale.US fixes only the digits.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    /**
     * A getter, so each use asks Robolectric for the shadow again instead of keeping one made when
     * the test object was built.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    /**
     * Runs [block] with Calendar.getInstance() at [time], the clock of SetAlarm and Utils.
     */
    private fun <T> at(time: String, block: () -> T): T {
        val now = format.parse(time)!!.time
        // CALLS_REAL_METHODS keeps every other static method of Calendar real, so only the
        // no-argument getInstance() is stubbed. Mockito's static mock holds only on the calling
        // thread, so code that reads the clock on another thread sees the real time. use closes
        // the mock even when block throws.
        return Mockito.mockStatic(Calendar::class.java, Mockito.CALLS_REAL_METHODS).use { clock ->
            clock.`when`<Calendar> { Calendar.getInstance() }.thenAnswer { GregorianCalendar().apply { timeInMillis = now } }
            block()
        }
    }

    /**
     * Schedules an unsaved challenge with id 0 and returns the next time it was given. It reads
     * nextReminder from the same object, so it needs scheduleNotification to set it before
     * returning. Types 1 to 4 are the daily, weekly, monthly and yearly cases whose texts the
     * first test checks, and weekday 1 is the Monday expected there.
     */
    private fun nextReminder(type: Int, hour: Int = 9, minute: Int = 30, weekday: Int = 1, day: Int = 15, date: String = "2020-01-01 00:00"): String {
        val challenge = Challenge(0, "Sunsets", "", true, type, hour, minute, weekday, day, format.parse(date)!!.time, null, null)
        SetAlarm().scheduleNotification(challenge, app)
        return format.format(challenge.nextReminder)
    }

    /**
     * Reads the row back through the DAO, inside runBlocking, to see what scheduling wrote rather
     * than the object that was passed in.
     */
    private fun stored(challenge: Challenge) = runBlocking { db.challengeDao().getChallengeById(challenge.id.toLong()) }

    /**
     * Saves [challenge]'s reminder; its alarm is exact, at the stored next time, which the text names.
     */
    private fun assertReminderSet(challenge: Challenge, text: String) {
        SetAlarm().scheduleNotification(challenge, app)
        // Polls until the row holds a next time instead of assuming it was written when
        // scheduleNotification returned.
        waitUntil { stored(challenge).nextReminder != null }
        val saved = stored(challenge)
        // single fails if no alarm, or more than one, carries this challenge's id in its
        // ReminderBroadcast.ID extra, so scheduling again has to replace an alarm, not add one. An
        // intent without the extra reads as 0.
        val alarm = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.getIntExtra(ReminderBroadcast.ID, 0) == challenge.id }
        // Ties the alarm to the database: it fires at exactly the stored time.
        assertEquals(saved.nextReminder, alarm.triggerAtTime)
        // RTC_WAKEUP counts wall-clock milliseconds, the same scale as the stored time, and wakes
        // the device. Robolectric marks allowWhileIdle only for the set calls that allow idle.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertTrue(alarm.allowWhileIdle)
        // The text comes from the saved row. Only its start is compared, and the full text is the
        // failure message.
        val reminder = Utils().getReminderString(app, saved)
        assertTrue(reminder, reminder.startsWith(text))
    }

    /**
     * At 12:00 on 2026-03-02, a Monday, Monday 9:30 has passed, so the weekly reminder moves to
     * the next Monday. The 15th is still ahead and falls on a Sunday. 4 July is taken from the
     * 2020 date but set in the current year.
     */
    @Test
    fun savingAReminderSetsAnExactAlarmAndItsTextSaysWhen() {
        // Midnight has always passed today.
        assertReminderSet(addChallenge("Daily", reminder = true, reminderType = 1).copy(reminderHour = 0, reminderMinute = 0), "Daily (tomorrow, 12:00")
        at("2026-03-02 12:00") {
            assertReminderSet(addChallenge("Weekly", reminder = true, reminderType = 2), "Weekly (Monday, 9:30")
            assertReminderSet(addChallenge("Monthly", reminder = true, reminderType = 3), "Monthly (Sunday, March 15, 2026")
            val yearly = addChallenge("Yearly", reminder = true, reminderType = 4).copy(reminderDate = format.parse("2020-07-04 00:00")!!.time)
            assertReminderSet(yearly, "Yearly (Jul 4, 2026")
        }
        // Four challenges give four alarms, so scheduling one challenge left the other challenges'
        // alarms in place.
        assertEquals(4, alarms.scheduledAlarms.size)
    }

    @Test
    fun setAlarmDateRulesAtTheirEdges() {
        // A day past the month's end falls on the month's last day, this month or the next.
        assertEquals("2026-04-30 09:30", at("2026-04-10 12:00") { nextReminder(3, day = 31) })
        // At noon on 30 April the 30th's 9:30 has passed, so the next month's 31st is used, and
        // May has one.
        assertEquals("2026-05-31 09:30", at("2026-04-30 12:00") { nextReminder(3, day = 31) })
        // At noon on 31 January, 9:30 has passed. February 2027 has 28 days, so day 31 becomes the
        // 28th.
        assertEquals("2027-02-28 09:30", at("2027-01-31 12:00") { nextReminder(3, day = 31) })
        // 29 February falls on the 28th in other years.
        assertEquals("2027-02-28 09:30", at("2026-12-13 12:00") { nextReminder(4, date = "2020-02-29 00:00") })
        // 1 March 2027 is after 28 February 2027, so the reminder goes to the next year, a leap
        // year, which has a real 29th.
        assertEquals("2028-02-29 09:30", at("2027-03-01 12:00") { nextReminder(4, date = "2020-02-29 00:00") })
        // Early in a leap year the 29th is still ahead in the same year.
        assertEquals("2028-02-29 09:30", at("2028-01-10 12:00") { nextReminder(4, date = "2020-02-29 00:00") })
        // A time already past moves to the next week, also over the year's end, or to tomorrow.
        assertEquals("2027-01-04 09:30", at("2026-12-29 12:00") { nextReminder(2, weekday = 1) })
        // This is outside at, so both this line and nextReminder read the real clock. %tF prints
        // the calendar as yyyy-MM-dd.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        assertEquals(String.format(Locale.US, "%tF 00:00", tomorrow), nextReminder(1, hour = 0, minute = 0))
    }

    /**
     * The alarm is fired through the shadow, then the test waits for both results of the
     * broadcast: one notification and, as the test's name says, one alarm for the next reminder.
     */
    @Test
    fun theAlarmShowsANotificationThatOpensTheAppAndSetsTheNextAlarm() {
        val challenge = addChallenge("Sunsets", reminder = true, reminderType = 1)
        SetAlarm().scheduleNotification(challenge, app)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil { notifications.allNotifications.size == 1 && alarms.scheduledAlarms.size == 1 }

        val notification = notifications.allNotifications.single()
        assertEquals(App.CHANNEL_1_ID, notification.channelId)
        // The channel also has to exist on the NotificationManager, because from Android 8 a
        // notification posted to a channel that does not exist is not shown.
        assertEquals(App.CHANNEL_1_ID, app.getSystemService(NotificationManager::class.java).getNotificationChannel(App.CHANNEL_1_ID).id)
        assertEquals("Sunsets", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Time to take a photo", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
    }

    /**
     * setPackage limits the broadcast to this app, as the system does for
     * ACTION_MY_PACKAGE_REPLACED after an update. single() fails if the challenge without a
     * reminder got an alarm too.
     */
    @Test
    fun anAppUpdateSetsTheAlarmsOfTheChallengesWithAReminderAgain() {
        val on = addChallenge("Sunsets", reminder = true, reminderType = 1)
        addChallenge("Plants", reminder = false, reminderType = 1)
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        waitUntil { alarms.scheduledAlarms.isNotEmpty() }
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(on.id, shadowOf(alarm.operation).savedIntent.getIntExtra(ReminderBroadcast.ID, 0))
    }

    @Test
    fun withNotificationsOffNoAlarmIsSetAndTheTextSaysSo() {
        // commit writes at once, so the next call already reads notifications as off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications", false).commit()
        val challenge = addChallenge("Sunsets", reminder = true, reminderType = 1)
        SetAlarm().scheduleNotification(challenge, app)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // The text reports the setting even though no next time was computed.
        assertEquals("Daily (notifications disabled)", Utils().getReminderString(app, challenge))
    }
}
