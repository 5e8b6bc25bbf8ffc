/*
 * Acts as a pass-through entry point: the launch intent's data URI, which may be null, goes to
 * SGSchemeManage.execute, and the activity then closes itself through finishActivity once onCreate
 * has returned.
 */
package com.garnevio.xiangyue.commoncomponent.scheme

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class SchemeFilterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 8737, arrayOf<Class<*>>(Bundle::class.java), Void::class.java).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        val uri = intent.data
        SGSchemeManage.execute(this, uri)
        // Posting queues the finish as a later message, after onCreate.
        Handler().post { finishActivity(this) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        fun finishActivity(activity: SchemeFilterActivity) {
            // A Robust patch that reports support takes over finishing, so the plain finish call
            // is skipped.
            if (PatchProxy.proxy(arrayOf<Any>(activity), null, changeQuickRedirect, true, 8738, arrayOf<Class<*>>(SchemeFilterActivity::class.java), Void::class.java).isSupported) {
                return
            }
            activity.finish()
        }
    }
}
