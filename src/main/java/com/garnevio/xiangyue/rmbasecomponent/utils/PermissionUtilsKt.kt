/*
 * Lets an activity or fragment request runtime permissions and get the outcome through two
 * callbacks. Both entry points turn their receiver into a FragmentActivity and call
 * requestPermissions. That function may call granted straight away after a check, or else call
 * dispatchPermissionRequest. dispatchPermissionRequest subscribes to a PermissionRequester and
 * sends a result to onPermissionResult or an error to onPermissionError. The deny callback gets a
 * flag and a REQUESTER that asks again with the same permissions and callbacks. Each function
 * first passes its call to PatchProxy and returns early if a patch handles it.
 */
@file:JvmName("PermissionUtilsKt")

package com.garnevio.xiangyue.rmbasecomponent.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.log.IkLog as AppLog
import app.util.PermissionUtils
import app.util.permission.PermissionRequester
import app.util.permission.PermissionResult
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

// Hot-fix redirect of this file's functions, set by Robust patches.
@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

/**
 * Requests the permissions again.
 */
typealias REQUESTER = () -> Unit

/**
 * rx权限请求
 */
fun FragmentActivity.requestRxPermissions(granted: () -> Unit, deny: (Boolean, REQUESTER) -> Unit, permission: Array<String>, beforeCheck: Boolean = true) {
    // beforeCheck is boxed so it fits the Object array, and its primitive type is listed
    // separately so the signature matches.
    if (PatchProxy.proxy(arrayOf(this, granted, deny, permission, java.lang.Boolean.valueOf(beforeCheck)), null, changeQuickRedirect, true, 9476, arrayOf(FragmentActivity::class.java, Function0::class.java, Function2::class.java, Array<String>::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
        return
    }
    requestPermissions(this as FragmentActivity, granted, deny, permission,beforeCheck)
}
fun Fragment.requestRxPermissions(granted: () -> Unit, deny: (Boolean, REQUESTER) -> Unit, permission: Array<String>, beforeCheck: Boolean = true) {
    if (PatchProxy.proxy(arrayOf(this, granted, deny, permission, java.lang.Boolean.valueOf(beforeCheck)), null, changeQuickRedirect, true, 9477, arrayOf(Fragment::class.java, Function0::class.java, Function2::class.java, Array<String>::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
        return
    }
    // requireActivity throws if the fragment is not attached to an activity, so this must be
    // called while attached.
    val activity = requireActivity()
    requestPermissions(activity, granted, deny, permission,beforeCheck)
}

private fun requestPermissions(activity: FragmentActivity, granted: () -> Unit, deny: (Boolean, REQUESTER) -> Unit, permissions: Array<String>, beforeCheck: Boolean=true) {
    if (PatchProxy.proxy(arrayOf(activity, granted, deny, permissions ,java.lang.Boolean.valueOf(beforeCheck)), null, changeQuickRedirect, true, 9478, arrayOf(FragmentActivity::class.java, Function0::class.java, Function2::class.java, Array<String>::class.java,Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
        return
    }
   // With beforeCheck true, which is the default, an existing grant skips the request. With false,
   // the request is always launched.
   if (beforeCheck){
       // A result of 1 from the first call, or 2 from the second, calls granted without asking.
       // Any other value goes on to the request. checkPermissions runs a second time whenever the
       // first result is not 1.
       if((PermissionUtils.checkPermissions(activity, *permissions)== 1) ||
           (PermissionUtils.checkPermissions(activity, *permissions)== 2)){
           //如果用户已经同意了权限,就直接返回成功
           granted()
       }else{
           dispatchPermissionRequest(activity,permissions,granted,deny)
       }
   }else{
       dispatchPermissionRequest(activity,permissions,granted,deny)
   }
}

private fun dispatchPermissionRequest(activity: FragmentActivity, permissions: Array<out String>, granted: () -> Unit, deny: (Boolean, REQUESTER) -> Unit) {
    if (PatchProxy.proxy(arrayOf(activity, permissions, granted, deny), null, changeQuickRedirect, true, 9481, arrayOf(FragmentActivity::class.java, Array<String>::class.java, Function0::class.java, Function2::class.java), Void.TYPE).isSupported) {
        return
    }
    // Each call builds a new PermissionRequester, so each retry through REQUESTER starts a fresh
    // request.
    PermissionRequester(activity)
            .request(*permissions)
            .subscribe({ result -> onPermissionResult(granted, deny, activity, permissions, result) }, { throwable -> onPermissionError(deny, activity, permissions, granted, throwable) })
}

private fun onPermissionResult(granted: () -> Unit, deny: (Boolean, REQUESTER) -> Unit, activity: FragmentActivity, permissions: Array<out String>, result: PermissionResult) {
    if (PatchProxy.proxy(arrayOf(granted, deny, activity, permissions, result), null, changeQuickRedirect, true, 9479, arrayOf(Function0::class.java, Function2::class.java, FragmentActivity::class.java, Array<String>::class.java, PermissionResult::class.java), Void.TYPE).isSupported) {
        return
    }
    // Once granted has been called, deny is not called.
    if (result.granted) {
        granted()
        return
    }

    // The flag given to deny is the opposite of result.shouldShow: shouldShow true passes false,
    // and shouldShow false passes true.
    if (result.shouldShow) {
        // The retry lambda calls dispatchPermissionRequest directly, so a retry never runs the
        // beforeCheck shortcut.
        deny(false) { dispatchPermissionRequest(activity, permissions, granted, deny) }
    } else {
        deny(true) { dispatchPermissionRequest(activity, permissions, granted, deny) }
    }
}

private fun onPermissionError(deny: (Boolean, REQUESTER) -> Unit, activity: FragmentActivity, permissions: Array<out String>, granted: () -> Unit, throwable: Throwable) {
    if (PatchProxy.proxy(arrayOf(deny, activity, permissions, granted, throwable), null, changeQuickRedirect, true, 9480, arrayOf(Function2::class.java, FragmentActivity::class.java, Array<String>::class.java, Function0::class.java, Throwable::class.java), Void.TYPE).isSupported) {
        return
    }
    // After logging, a failed request is reported the same way as a denial with shouldShow false:
    // deny(true) plus a retry lambda.
    AppLog.error("requestPermissions : $throwable")
    deny(true) { dispatchPermissionRequest(activity, permissions, granted, deny) }
}
