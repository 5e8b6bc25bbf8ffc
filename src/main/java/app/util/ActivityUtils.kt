/*
 * Top-level helpers, exposed to Java as ActivityUtils. They find the Activity behind a Context,
 * test whether it is still usable, and start activities without throwing. isContextAlive and
 * runIfAlive build on getActivity and isActivityAlive. The start helpers launch only when some
 * component resolves the intent, and they swallow any exception.
 */
@file:JvmName("ActivityUtils")

package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.ActivityUtils as ActivityTracker

fun getActivity(context: Context?):Activity?{
    return ActivityTracker.getActivityByContext(context)
}

fun isActivityAlive(activity: Activity?): Boolean {
    // isDestroyed exists only from API 17, so older devices check isFinishing alone.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        activity != null && !activity.isFinishing() && !activity.isDestroyed()
    } else {
        activity != null && !activity.isFinishing()
    }
}

fun isContextAlive(context: Context?): Boolean {
    // A context with no activity behind it makes getActivity return null, so this yields false.
    return context != null && isActivityAlive(getActivity(context))
}

fun runIfAlive(context: Context?, block: Context.() -> Unit) {
    if (isContextAlive(context)) {
        block(context!!)
    }
}

fun startIntentSafely(context: Context, intent: Intent) {
    try {
        if (context !is Activity) {
            // A start from a non-activity context needs the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    } catch (e: Exception) {
        // ignore
    }
}

fun startActivityByClass(context: Context, cls: Class<out Activity>) {
    startIntentSafely(context, Intent(context, cls))
}

fun startActivityForResultSafely(activity: Activity, intent: Intent, requestCode: Int) {
    try {
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(intent, requestCode)
        }
    } catch (e: Exception) {
        // ignore
    }
}
