package app.floatwindow.permission

/** The notification channel the message notifications are posted on. */
object NotificationHelper {
    const val CHANNEL_NAME = "消息"
}
