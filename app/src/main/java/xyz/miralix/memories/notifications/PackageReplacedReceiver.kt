/*
 * Hands any broadcast it receives to SetAlarm, which re-arms the stored reminder alarms.
 */
package xyz.miralix.memories.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PackageReplacedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Nothing is rescheduled when either argument is null.
        if (intent != null && context != null) {
            SetAlarm().rescheduleAllNotifications(context)
        }
    }
}
