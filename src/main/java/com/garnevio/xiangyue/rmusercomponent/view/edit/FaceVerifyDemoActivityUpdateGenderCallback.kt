/*
 * Handles the result of the gender update started by updateGender. Both outcomes first re-enable
 * clicks on the activity. Success then calls one of two activity hooks, chosen by whether the
 * requested gender was 2, and failure shows a toast. Each method returns early without touching
 * the activity when a Robust patch reports the call as handled.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import app.util.CommonToast
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.user.model.ActionCallback
import q.a.i0.e.error.ErrorInfo
import java.util.regex.Pattern

class FaceVerifyDemoActivityUpdateGenderCallback(private val activity: FaceVerifyDemoActivity, private val gender: Int) : ActionCallback {
    override fun onSuccess() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 3351, arrayOf<Class<*>>(), Void::class.java).isSupported) {
            return
        }
        // This is set before either hook runs, so the activity's controls are unlocked even if a
        // hook throws.
        activity.isClickAble = true
        if (gender == 2) {
            activity.onGenderTwoUpdated()
        } else {
            activity.onOtherGenderUpdated()
        }
    }

    override fun onFailure(error: ErrorInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 3352, arrayOf<Class<*>>(ErrorInfo::class.java), Void::class.java).isSupported) {
            return
        }
        activity.isClickAble = true
        // Messages containing Latin letters are shown as a generic network error.
        val isNet: Boolean = Pattern.compile("(?i)[a-z]").matcher(error?.errorMessage ?: "").find()
        // For example, "Timeout" contains letters and shows the fixed text, while a message
        // without Latin letters is shown as it is. A null message matches nothing and produces an
        // empty toast.
        if (isNet) {
            CommonToast.showShort("网络异常")
        } else {
            CommonToast.showShort(error?.errorMessage ?: "")
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
