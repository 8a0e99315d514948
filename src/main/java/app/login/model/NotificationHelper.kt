/*
 * Registers a high-importance notification channel when constructed, and keeps the push and sound
 * switches in a private SharedPreferences file named "settings". saveSettings writes both flags
 * asynchronously with apply(), and loadSettings copies them into the companion fields that the
 * getters return. Until loadSettings runs, those fields hold their initial values, push true and
 * sound false. After it runs, a missing key reads as true for both.
 */
package app.login.model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.talvonor.informer.R

class NotificationHelper(context: Context) {
    init {
        val notificationChannel = NotificationChannel(
            context.getString(R.string.utils_notification_channel_id),
            context.getString(R.string.utils_notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationChannel.enableLights(true)
        notificationChannel.enableVibration(true)
        // Android reads the pattern as alternating off and on times in milliseconds: wait 400,
        // vibrate 200, wait 400.
        notificationChannel.vibrationPattern = longArrayOf(400, 200, 400)
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its content
        // there.
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .createNotificationChannel(notificationChannel)
    }

    class SettingsAccess {
        fun saveSettings(context: Context, push: Boolean, sound: Boolean) {
            val settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            with(settings.edit()) {
                putBoolean("push", push)
                putBoolean("sound", sound)
                apply()
            }
        }

        fun loadSettings(context: Context) {
            val settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
            if (settings != null) {
                pushEnabled = settings.getBoolean("push", true)
                soundEnabled = settings.getBoolean("sound", true)
            }
        }

        fun isPushEnabled() = pushEnabled
        fun isSoundEnabled() = soundEnabled
    }

    companion object {
        @JvmField
        val settings = SettingsAccess()
        @JvmField
        var pushEnabled = true
        @JvmField
        var soundEnabled = false
    }
}
