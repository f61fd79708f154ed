package xyz.miralix.memories.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import xyz.miralix.memories.App
import xyz.miralix.memories.MainActivity
import xyz.miralix.memories.R
import xyz.miralix.memories.model.Challenge
import xyz.miralix.memories.model.ChallengeDatabase

class SetAlarm {

    private suspend fun getAllChallenges(context: Context): List<Challenge> =
        ChallengeDatabase.getDatabase(context).challengeDao().getAllData()

    private suspend fun updateChallenge(context: Context, challenge: Challenge) =
        ChallengeDatabase.getDatabase(context).challengeDao().updateChallenge(challenge)

    /**
     * Loads every challenge and scans for a match; returns null when the id is unknown or was
     * deleted.
     */
    private suspend fun getChallengeById(context: Context, challengeId: Int): Challenge? {
        val challenges = getAllChallenges(context)
        for (ch in challenges) {
            if (ch.id == challengeId) {
                return ch
            }
        }
        return null
    }

    fun receiveNotifications(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Notifications are on unless the preference was explicitly turned off.
        return prefs.getBoolean("notifications", true)
    }

    fun rescheduleNotification(context: Context, challengeId: Int) {
        if (receiveNotifications(context)) {
            // The receiver returns before this coroutine ends, and nothing ties the scope to a
            // lifecycle.
            CoroutineScope(Dispatchers.IO).launch {
                val challenge = getChallengeById(context, challengeId)
                if (challenge != null) {
                    scheduleNotification(challenge, context)
                }
            }
        }
    }

    fun rescheduleAllNotifications(context: Context) {
        if (receiveNotifications(context)) {
            CoroutineScope(Dispatchers.IO).launch {
                val challenges = getAllChallenges(context)
                for (challenge in challenges) {
                    // Only challenges with a reminder are scheduled; the others are left without
                    // an alarm.
                    if (challenge.reminder) {
                        scheduleNotification(challenge, context)
                    }
                }
            }
        }
    }

    fun cancelAllNotifications(context: Context, challenges: List<Challenge>) {
        for (challenge in challenges) {
            if (challenge.reminder) {
                cancelNotification(challenge.id, context)
            }
        }
    }

    fun showNotification(context: Context, challengeId: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val challenge = getChallengeById(context, challengeId)

            if (challenge != null) {
                val intent = Intent(context, MainActivity::class.java)
                // The request code is the challenge id, so each challenge gets its own content
                // intent.
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    challengeId,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )

                val builder = NotificationCompat.Builder(context, App.CHANNEL_1_ID)
                    .setSmallIcon(R.drawable.ic_camera)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(challenge.name)
                    .setContentText("Time to take a photo")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setColor(context.getColor(R.color.design_default_color_primary))
                    .setAutoCancel(true)
                    .setCategory(NotificationCompat.CATEGORY_REMINDER)

                val notificationManager = NotificationManagerCompat.from(context)
                // The notification id is the challenge id, so a repeat reminder replaces the
                // earlier one still showing.
                notificationManager.notify(challengeId, builder.build())
            }
        }
    }

    fun scheduleNotification(challenge: Challenge, context: Context) {
        if (receiveNotifications(context)) {
            val notificationId = challenge.id

            //for receiving after the alarm
            val intent = Intent(context, ReminderBroadcast::class.java)
            intent.putExtra(ReminderBroadcast.ID, notificationId)
            // The request code is the challenge id and the intent differs only in extras, so a new
            // alarm for the same challenge replaces the old one.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_IMMUTABLE
            )

            // reminderType 1 to 4 means daily, weekly, monthly, yearly; any other value leaves no
            // alarm set.
            val nextReminderDate: Calendar? = when (challenge.reminderType) {
                1 -> {
                    scheduleDailyNotification(challenge.reminderHour, challenge.reminderMinute)
                }
                2 -> {
                    // reminderWeekday is stored from 1 for Monday, the weekday below counts from 0.
                    scheduleWeeklyNotification(challenge.reminderHour, challenge.reminderMinute, challenge.reminderWeekday - 1)
                }
                3 -> {
                    scheduleMonthlyNotification(challenge.reminderHour, challenge.reminderMinute, challenge.reminderDay)
                }
                4 -> {
                    scheduleYearlyNotification(challenge.reminderHour, challenge.reminderMinute, challenge.reminderDate)
                }
                else -> null
            }

            if (nextReminderDate != null) {
                // The next reminder time is saved on the challenge before the alarm is set; the
                // save runs on IO, so the alarm may be set before the database is updated.
                challenge.nextReminder = nextReminderDate.timeInMillis
                CoroutineScope(Dispatchers.IO).launch {
                    updateChallenge(context, challenge)
                }
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    nextReminderDate.timeInMillis,
                    pendingIntent
                )
            }
        }
    }

    private fun scheduleDailyNotification(hour: Int, minute: Int): Calendar {
        val scheduledTime = Calendar.getInstance()
        scheduledTime.timeInMillis = System.currentTimeMillis()
        scheduledTime[Calendar.YEAR] = scheduledTime[Calendar.YEAR]
        scheduledTime[Calendar.MONTH] = scheduledTime[Calendar.MONTH]
        scheduledTime[Calendar.HOUR_OF_DAY] = hour
        scheduledTime[Calendar.MINUTE] = minute
        scheduledTime[Calendar.SECOND] = 0
        // Seconds are zeroed but milliseconds are kept, so a reminder set for this minute counts
        // as passed and moves to tomorrow.
        if (scheduledTime.before(Calendar.getInstance())) {
            // If the scheduled time has already passed for today, schedule for tomorrow
            scheduledTime[Calendar.DAY_OF_MONTH] = scheduledTime[Calendar.DAY_OF_MONTH] + 1
        }

        return scheduledTime
    }

    //weekday - starts from 0 - stands for monday
    private fun scheduleWeeklyNotification(hour: Int, minute: Int, weekday: Int) : Calendar {
        // weekday 0 is Monday, 6 is Sunday; any other value yields 10, which is not a valid day of
        // the week.
        val calendarDay = when(weekday + 1) {
            1 -> Calendar.MONDAY
            2 -> Calendar.TUESDAY
            3 -> Calendar.WEDNESDAY
            4 -> Calendar.THURSDAY
            5 -> Calendar.FRIDAY
            6 -> Calendar.SATURDAY
            7 -> Calendar.SUNDAY
            else -> {10} //error
        }

        val scheduledTime = Calendar.getInstance()
        scheduledTime.set(Calendar.DAY_OF_WEEK, calendarDay)
        scheduledTime.set(Calendar.HOUR_OF_DAY, hour)
        scheduledTime.set(Calendar.MINUTE, minute)
        scheduledTime.set(Calendar.SECOND, 0)

        // Example: on Wednesday, a Monday reminder lands on this week's Monday, which has passed,
        // so it moves one week later.
        if (scheduledTime.before(Calendar.getInstance())) {
            // If the scheduled time has already passed this week, schedule for next week
            // add, unlike setting WEEK_OF_YEAR, also carries over the end of the year.
            scheduledTime.add(Calendar.WEEK_OF_YEAR, 1)
        }

        return scheduledTime
    }

    //day - starts from 1
    private fun scheduleMonthlyNotification(hour: Int, minute: Int, day: Int) : Calendar {
        val currentTime = Calendar.getInstance()
        val scheduledTime = Calendar.getInstance()
        scheduledTime[Calendar.HOUR_OF_DAY] = hour
        scheduledTime[Calendar.MINUTE] = minute
        scheduledTime[Calendar.SECOND] = 0
        val maxDays = Calendar.getInstance()
        maxDays.set(Calendar.DAY_OF_MONTH, 1) // Set the day to the first day of the current month
        maxDays.add(Calendar.MONTH, 1) // Add one month to move to the next month
        maxDays.add(Calendar.DAY_OF_MONTH, -1) // Subtract one day to get the last day of the current month

        // A day past the end of this month, such as 31 in April, is clamped to the month's last
        // day.
        if (day > maxDays[Calendar.DAY_OF_MONTH]) {
            scheduledTime[Calendar.DAY_OF_MONTH] = maxDays[Calendar.DAY_OF_MONTH]
            if (scheduledTime.before(currentTime)) {
                maxDays.set(Calendar.DAY_OF_MONTH, 1)
                // maxDays goes from the first of this month to the first of the month after next,
                // then back one day, giving the last day of next month.
                maxDays.add(Calendar.MONTH, 2) // Add two months to get past the end of the next month
                maxDays.add(Calendar.DAY_OF_MONTH, -1)
                if (day > maxDays[Calendar.DAY_OF_MONTH]) {
                    // If the selected day of the month is greater than the maximum days in the next month,
                    // schedule for the last day of the next month
                    scheduledTime[Calendar.MONTH] = maxDays[Calendar.MONTH]
                    scheduledTime[Calendar.DAY_OF_MONTH] = maxDays[Calendar.DAY_OF_MONTH]
                } else {
                    // The day is set after adding the month so that the month does not overflow
                    // while the clamped day is still in place.
                    scheduledTime.add(Calendar.MONTH, 1)
                    scheduledTime[Calendar.DAY_OF_MONTH] = day
                }
            }

        } else {
            scheduledTime[Calendar.DAY_OF_MONTH] = day
            if (scheduledTime.before(currentTime)) {
                maxDays.set(Calendar.DAY_OF_MONTH, 1)
                maxDays.add(Calendar.MONTH, 2) // Add two months to get past the end of the next month
                maxDays.add(Calendar.DAY_OF_MONTH, -1)
                if (day > maxDays[Calendar.DAY_OF_MONTH]) {
                    // If the selected day of the month is greater than the maximum days in the next month,
                    // schedule for the last day of the next month
                    scheduledTime[Calendar.MONTH] = maxDays[Calendar.MONTH]
                    scheduledTime[Calendar.DAY_OF_MONTH] = maxDays[Calendar.DAY_OF_MONTH]
                } else {
                    // The day is already within this month, and the check above ensures it also
                    // fits next month.
                    scheduledTime.add(Calendar.MONTH, 1)
                }
            }
        }
        //Scheduling next month if the date of this month already passed
        return scheduledTime
    }

    //date - in milliseconds
    private fun scheduleYearlyNotification(hour: Int, minute: Int, date : Long?) : Calendar {
        val currentTime = Calendar.getInstance()
        val scheduledTime = Calendar.getInstance()
        if (date != null) {
            scheduledTime.timeInMillis = date
            // The original day is kept so that a Feb 29 start can be recognised even after it has
            // been clamped to 28.
            val originalDay = scheduledTime[Calendar.DAY_OF_MONTH]
            if (scheduledTime[Calendar.MONTH] == Calendar.FEBRUARY && scheduledTime[Calendar.DAY_OF_MONTH] == 29 && !isLeapYear(
                    currentTime[Calendar.YEAR]
                )
            ) {
                // If it's February 29th and it's not a leap year, move the date to February 28th
                scheduledTime[Calendar.DAY_OF_MONTH] = 28
            }
            // The year is set after the Feb 29 check, so that check always uses the current year.
            scheduledTime[Calendar.YEAR] = currentTime[Calendar.YEAR]
            scheduledTime[Calendar.HOUR_OF_DAY] = hour
            scheduledTime[Calendar.MINUTE] = minute
            scheduledTime[Calendar.SECOND] = 0
            if (scheduledTime.before(currentTime)) {
                // If the scheduled time has already passed for this year, schedule for the next year
                scheduledTime.add(Calendar.YEAR, 1)
                // This checks the year just added: Feb 29 was clamped to the 28th for this year or by
                // add, and is the 29th again in a leap year.
                if (scheduledTime[Calendar.MONTH] == Calendar.FEBRUARY && originalDay == 29) {
                    // Check for February 29th in non-leap years after updating the year
                    scheduledTime[Calendar.DAY_OF_MONTH] = if (isLeapYear(scheduledTime[Calendar.YEAR])) 29 else 28
                }
            }
        }

        // A null date returns the current moment, so the alarm is set for now.
        return scheduledTime
    }

    private fun isLeapYear(year: Int): Boolean {
        // Example: 2000 is a leap year, 1900 is not, and 2024 is.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0
    }

    fun cancelNotification(notificationID: Int, context: Context) {
        // This must match the scheduled PendingIntent by component and request code; extras are
        // ignored when matching, so omitting them still cancels it.
        val intent = Intent(context, ReminderBroadcast::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            notificationID,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }
}
