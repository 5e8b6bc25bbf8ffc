/*
 * Two triggers call rsync: the daemon timer that rsyncFuncCallByTimer restarts, and the first
 * activity start seen by the lifecycle listener. Both depend on enabled. rsync asks the link
 * client for history only while it is connected.
 */
package com.garnevio.xiangyue

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.log.IkLog
import app.push2.LubanCommClient
import app.push2.ResultCallback
import java.util.Timer
import kotlin.concurrent.timer

/**
 * The long link's full sync ("rsync"): while enabled it pulls the pending messages on a timer and
 * each time the app comes back to the foreground.
 */
class PushRequestManager(private val application: Application) {
    private var enabled = false
    private var rsyncTimer: Timer? = null
    private var startedActivities = 0

    fun rsyncFuncCallByTimer(reason: String, enabled: Boolean, immediately: Boolean) {
        IkLog.logInfo(TAG, "$reason enabled=$enabled")
        this.enabled = enabled
        // The old timer is cancelled first, so repeated calls never leave two timers running, and
        // enabled false leaves none. With immediately true the first run is at once, otherwise
        // after 30 seconds, then every 30 seconds.
        rsyncTimer?.cancel()
        rsyncTimer = if (enabled) {
            timer(TAG, true, if (immediately) 0L else PERIOD_MS, PERIOD_MS) { rsync() }
        } else null
    }

    fun registAppLifeListener() {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The count rises before the check, so only the step from zero started activities
                // to one syncs.
                if (startedActivities++ == 0 && enabled) rsync()
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun rsync() {
        if (LubanCommClient.getInstance().isConnected()) {
            LubanCommClient.getInstance().syncHistory("", ResultCallback.EMPTY)
        }
    }

    companion object {
        private const val TAG = "PushRequestManager"
        private const val PERIOD_MS = 30_000L
    }
}
