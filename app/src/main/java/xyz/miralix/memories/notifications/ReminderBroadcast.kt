/*
 * Handles a fired reminder alarm by showing that challenge's notification and then arming its next
 * single alarm.
 */
package xyz.miralix.memories.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ReminderBroadcast : BroadcastReceiver() {

    companion object {
        var ID: String = "challenge-id"
    }

    override fun onReceive(context: Context, intent: Intent) {

        // 123456 is only the fallback for a missing extra, and such intents are ignored.
        var challengeId = intent.getIntExtra(ID, 123456)

        if (challengeId != 123456) {
            SetAlarm().showNotification(context, challengeId)
            SetAlarm().rescheduleNotification(context, challengeId)
        }
    }
}
