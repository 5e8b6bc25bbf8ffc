package app.floatwindow.permission

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** The notification channel the message notifications are posted on. */
object NotificationHelper {
    const val CHANNEL_NAME = "消息"

    /** Opens the system page of this app's notification settings. */
    @JvmStatic
    fun openNotificationSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }
}
