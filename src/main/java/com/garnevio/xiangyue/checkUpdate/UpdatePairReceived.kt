/*
 * Toggles the "pair received" setting from the settings activity. The request runs on the IO
 * dispatcher, and the work afterwards resumes on the caller's context. Only a successful result
 * updates the cached flag, the match switch and the tracking event. A failed result changes
 * nothing.
 */
package com.garnevio.xiangyue.checkUpdate

import app.event.bus.EventPoster
import app.time.format.TimeFormatter
import app.util.AppConfig
import com.garnevio.xiangyue.checkupdate.R
import com.garnevio.xiangyue.commoncomponent.track.code.PairReceiveSwitchTrack
import com.garnevio.xiangyue.commoncomponent.widget.SwitchButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GSSettingVMActivity.updatePairReceived(pairReceived: Boolean) {
    // Request runs on Dispatchers.IO; the steps below resume on the caller's context.
    val res = withContext(Dispatchers.IO) {
        togglePairReceivedResult(activity = this@updatePairReceived, pairReceived = pairReceived)
    }
    if (res.isSuccess()) {
        // 更新缓存
        AppConfig.commonStore.put(AppConfig.keys.pairReceived, value = pairReceived)
        // 更新UI
        val switchBtn = findViewById<SwitchButton>(R.id.match_barSwitch)
        switchBtn.setCheckedInternal(pairReceived, true)
        switchBtn.isChecked = pairReceived

        // 上报event
        val action = if (pairReceived) 1 else 2
        // The action is 1 for on and 2 for off, and a null formatted time is sent as an empty
        // string.
        EventPoster.post(PairReceiveSwitchTrack(action, TimeFormatter.formatNow() ?: ""))
    }
}
