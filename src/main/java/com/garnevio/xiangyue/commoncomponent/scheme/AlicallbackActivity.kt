/*
 * Passes the data URI of its launch intent to SGSchemeManage.execute, then finishes itself through
 * finishActivity on a posted main-thread message, so it shows no screen of its own.
 */
package com.garnevio.xiangyue.commoncomponent.scheme

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AlicallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // If a Robust patch reports that it handled this call, the patch replaces this whole body,
        // so nothing below runs.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 8479, arrayOf<Class<*>>(Bundle::class.java), Void::class.java).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        val uri = intent.data
        SGSchemeManage.execute(this, uri)
        // Finishing is put off until onCreate has returned.
        Handler().post { finishActivity(this) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        fun finishActivity(activity: AlicallbackActivity) {
            if (PatchProxy.proxy(arrayOf<Any>(activity), null, changeQuickRedirect, true, 8480, arrayOf<Class<*>>(AlicallbackActivity::class.java), Void::class.java).isSupported) {
                return
            }
            activity.finish()
        }
    }
}
