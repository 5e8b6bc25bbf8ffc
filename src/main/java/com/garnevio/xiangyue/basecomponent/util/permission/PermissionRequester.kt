package com.garnevio.xiangyue.basecomponent.util.permission

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/** Asks for permissions and emits true when all of them are granted (app.util.permission.PermissionRequester underneath). */
class PermissionRequester(private val activity: Activity) {

    fun request(vararg permissions: String): Observable<Boolean> =
        app.util.permission.PermissionRequester(activity as FragmentActivity).request(*permissions).map { it.granted }
}
