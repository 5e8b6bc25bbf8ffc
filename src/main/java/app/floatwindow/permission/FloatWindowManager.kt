package app.floatwindow.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** The permission to draw over other apps (the call's floating window). */
object FloatWindowManager {
    /** Opens the system page where the user grants this app the overlay permission. */
    fun requestFloatPermission(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
    }
}
