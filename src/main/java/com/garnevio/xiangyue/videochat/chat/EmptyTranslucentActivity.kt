package com.garnevio.xiangyue.videochat.chat

import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.videochat.R
import app.log.IkLog

/**
 * Transparent activity that closes itself as soon as it resumes.
 */
class EmptyTranslucentActivity:BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_empty
    }

    override fun onResume() {
        super.onResume()
        IkLog.logError("zhangsan","EmptyTranslucentActivity")
        // Backs out on every resume, so this screen never stays in the foreground.
        onBackPressed()
    }

}
