package com.garnevio.xiangyue.common.util

import android.app.Notification

/** The app icon's unread badge on Xiaomi phones: the count rides on the notification's extraNotification. */
object NotificationBadge {

    /** Sets the badge count on a notification about to be posted; does nothing where the field is absent. */
    @JvmStatic
    fun setBadge(count: Int, notification: Notification) {
        try {
            val extra = notification.javaClass.getDeclaredField("extraNotification").get(notification) ?: return
            extra.javaClass.getDeclaredMethod("setMessageCount", Int::class.javaPrimitiveType).invoke(extra, count)
        } catch (e: Exception) {
        }
    }
}
