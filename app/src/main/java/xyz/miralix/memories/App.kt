/*
 * Registers one high-importance notification channel when the application process starts, so
 * notifications posted under CHANNEL_1_ID have a channel to use.
 */
package xyz.miralix.memories

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

class App : Application() {

    companion object {
        const val CHANNEL_1_ID = "channel1"
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannels()
    }

    private fun createNotificationChannels() {
        // Notification channels only exist from API 26 (Android 8.0), so on older releases nothing
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel1 = NotificationChannel(
                CHANNEL_1_ID,
                "CHANNEL 1 DESCRIPTION",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel1.description = "Channel 1"
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel1)
        }
    }
}
