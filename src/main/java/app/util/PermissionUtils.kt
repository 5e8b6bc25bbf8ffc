/*
 * Runtime-permission checks. hasPermission and hasPermissions answer true or false, while
 * checkPermissions returns a level code for an activity. Below Android M every check counts as
 * granted, since the system enforces no runtime permissions there. An empty permission list counts
 * as granted too. The request code 201 is exposed as a property, a getter and a Java-named
 * accessor.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtils {
    val PERMISSION_REQUEST_CODE = 201

    fun getRequestCode() = PERMISSION_REQUEST_CODE

    @get:JvmName("requestCodeValue")
    val requestCode get() = PERMISSION_REQUEST_CODE

    @JvmStatic
    fun hasPermission(permission: String): Boolean = hasPermissions(app.support.GlobalContext.getApplication(), permission)

    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission: String in permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    fun checkPermissions(activity: Activity, vararg permission: String): Int {
        //return for resultLevel
        //1:below Android M
        //2:all granted
        //3:denied and no rationale to show
        //4:denied yet
        // anything lower than M is considered support because no system constraint.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 1
        }

        var currentLevel = 2 // all granted

        if (permission.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            return currentLevel
        } else {
            // Level 3 when any denied permission has no rationale to show, otherwise 4. Example:
            // one permission granted and one denied with a rationale gives 4.
            if (permission.any { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(it) }) {
                currentLevel = 3
            } else {
                currentLevel = 4
            }
        }
        return currentLevel
    }
}
