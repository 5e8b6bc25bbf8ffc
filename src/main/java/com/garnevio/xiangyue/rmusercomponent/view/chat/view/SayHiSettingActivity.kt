/*
 * Sets the screen title and maps the back button and the four material rows to their destinations.
 * Each handler is attached by subscribing to throttledClicks on its view, and the navigation
 * itself goes through SGJumpService.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import app.view.click.throttledClicks
import org.koin.java.KoinJavaComponent

/** 打招呼设置：one row for each kind of greeting material, each opening that material's page. */
@Route(path = "/user/say_hi_setting")
class SayHiSettingActivity : BaseActivity() {

    /**
     * Resolved lazily from Koin, and only read inside click handlers, so the first lookup happens
     * on the first row tap.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)

    override fun getLayoutId(): Int = R.layout.activity_say_hi_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title text view sits inside the included title layout, so it is found through that
        // layout first.
        findViewById<View>(R.id.layout_title).findViewById<TextView>(R.id.include_tv_title).text = "打招呼设置"
        findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe { finish() }
        // Only the text page receives this activity; the voice, picture and video jumps take no
        // argument.
        findViewById<View>(R.id.tv_say_hi_text).throttledClicks().subscribe { jumpService.jumpToCommonMsg(this) }
        findViewById<View>(R.id.tv_say_hi_voice).throttledClicks().subscribe { jumpService.jumpToChatVoice() }
        findViewById<View>(R.id.tv_say_hi_pic).throttledClicks().subscribe { jumpService.jumpToChatPic() }
        findViewById<View>(R.id.tv_say_hi_video).throttledClicks().subscribe { jumpService.jumpToChatvideo() }
    }
}
