/*
 * Decides whether an incoming chat message should pop up a notification bar over the current top
 * activity, and shows it for a timed interval. A stored switch can turn the feature off, and the
 * bar is also skipped on picture selector, video chat or chat screens already showing the
 * message's target, and on the message home fragment while it is resumed. For a qualifying
 * message, a coroutine in the top activity's lifecycle scope runs a countdown flow that shows and
 * later dismisses the popup. The shared job field lets only one countdown run at a time, so
 * messages arriving meanwhile are dropped.
 */
package com.garnevio.xiangyue

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.luck.picture.lib.basic.PictureSelectorTransparentActivity
import com.garnevio.xiangyue.imbizcomponent.ImChatActivity
import com.garnevio.xiangyue.imbizcomponent.ImNewSystemChatActivity
import com.garnevio.xiangyue.imbizcomponent.ImSystemChatActivity
import com.garnevio.xiangyue.imbizcomponent.entity.ChatMessageItemEntity
import com.garnevio.xiangyue.imbizcomponent.fragment.MsgHomeFragment
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.countDownFlow
import app.cache.expiry.ExpiringCache as KvStore
import com.garnevio.xiangyue.videochat.chat.MixVideoChatActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

object NotificationBarManager {
    /**
     * A new bar starts only when this is null or no longer active; overlapping messages are
     * ignored, not queued.
     */
    private var job: Job? =null

    // Stored values are JSON; the default is used when the value is missing or cannot be parsed
    private inline fun <reified T> readStored(key: String, default: T): T {
        val value = KvStore.getCachedValue(key)
        if (!value.isNullOrEmpty()) {
            try {
                // The anonymous TypeToken subclass captures the reified T, which is why the
                // function must be inline.
                return Gson().fromJson(value, object : TypeToken<T>() {}.type)
            } catch (e: Exception) {
            }
        }
        return default
    }

    fun showNotificationBar(msg: ChatMessageItemEntity?) {
        if (msg == null) return
        // A missing or unreadable switch reads as true, so the bar shows unless explicitly turned
        // off.
        val isShowNotifTopBar = readStored("notification_top_bar_key", true)
        if (!isShowNotifTopBar) return
        val topActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()

        // 页面类型判断
        val isScanPage = topActivity is PictureSelectorSupporterActivity
        val isTransparentPage = topActivity is PictureSelectorTransparentActivity
        val isVideoChatPage = topActivity is MixVideoChatActivity
        // Short-circuit && means fragment is read only after fragmentReady is true.
        val isSameImPersonalPage = topActivity is ImChatActivity &&
                topActivity.fragmentReady &&
                msg.targetId == topActivity.fragment.chatInfo.targetId
        val isSameImGroupPage = topActivity is ImNewSystemChatActivity &&
                topActivity.fragmentReady &&
                topActivity.fragment.comeParams?.targetId == msg.targetId
        val isSystemMsg = topActivity is ImSystemChatActivity && topActivity.fragmentReady &&
                topActivity.fragment.chatInfo.targetId == msg.targetId
        var isMsgHomeFragment = false
        if(topActivity is MainActivity){
            val f =   topActivity.supportFragmentManager.fragments.find { it -> it is MsgHomeFragment }
            // Suppression needs the fragment to be at least RESUMED; if it is absent or only
            // started, the flag stays false.
            isMsgHomeFragment = f?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) ?: false
        }
        val isSpecialPage = isScanPage || isTransparentPage || isVideoChatPage || isSameImPersonalPage || isSameImGroupPage || isSystemMsg ||
                isMsgHomeFragment

        msg.contentType.let {
            if (!isSpecialPage && (it == 1 || it == 2 || it == 120 ||it == 121||it==125)) {
                // If the top activity is null or not a LifecycleOwner, nothing is launched.
                val p = topActivity as? LifecycleOwner
                p?.lifecycleScope?.launch {
                    if (job?.isActive != true) {
                        val t = NotificationBarPopupWindow(topActivity, msg)
                        // With the default of 5, a value of 5 or more shows the bar, 2 or less
                        // dismisses it, and 3 and 4 leave it as is; a duration of 2 or less shows
                        // and dismisses on the same value.
                        val duration = readStored("im_tip_show_head_gap", 5)
                        // Show the bar when the countdown starts, dismiss it near the end
                        job = countDownFlow(duration, 1).onEach { value ->
                            if (value >= duration) t.show()
                            // launchIn uses this coroutine's scope, so the countdown is cancelled
                            // with the activity's lifecycle scope.
                            if (value <= 2) t.dismiss()
                        }.launchIn(this@launch)
                    }
                }

            }
        }



    }

}
