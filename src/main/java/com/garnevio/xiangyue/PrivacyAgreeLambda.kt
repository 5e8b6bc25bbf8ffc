/*
 * Dialog callback for agreeing to the privacy terms. Invoking it passes the version from the
 * privacy response it was built with to MainActivity.agreeUserPrivacy.
 */
package com.garnevio.xiangyue

import android.app.Dialog
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import app.api.ApiResponse
import com.garnevio.xiangyue.repository.source.api.UserPrivacy

class PrivacyAgreeLambda(private val activity: MainActivity, private val result: ApiResponse<UserPrivacy>) : Function1<Dialog, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override operator fun invoke(dialog: Dialog) {
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, changeQuickRedirect, false, 11008, arrayOf<Class<*>>(Dialog::class.java), Void::class.java).isSupported) {
            return
        }
        // result.data must be non-null when this runs, or !! throws NullPointerException. The
        // dialog is not dismissed here.
        MainActivity.agreeUserPrivacy(activity, result.data!!.version)
    }
}
