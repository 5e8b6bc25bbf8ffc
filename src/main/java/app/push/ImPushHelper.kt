/*
 * Listens for IM push commands and, for new-message pushes, shows a notification bar entry after a
 * short delay, vibrating first unless the user's setting turns vibration off.
 */
package app.push

import app.im.base.ConversationListBean
import app.util.AppConfig
import com.garnevio.xiangyue.NotificationBarManager
import com.garnevio.xiangyue.imbizcomponent.notification.ImPushManager
import im.sdk.ImSdk
import im.model.ImMessage
import java.util.concurrent.TimeUnit
import org.json.JSONObject

object ImPushHelper {
    /**
     * 注册IM新消息推送
     */
    @JvmStatic
    fun register() {
        ImSdk.getInstance().addPushListener { cmd, body ->
            handleNewMessage(cmd, body)
        }
    }

    private fun handleNewMessage(cmd: String, body: JSONObject?) {
        // Any other command, or a push with no body or no msg object, is ignored.
        if (cmd == "im.n.new_msg" && body != null) {
            val msg = body.optJSONObject("msg")
            if (msg != null) {
                val data = ImMessage.fromJson(msg.toString(), ConversationListBean::class.java)
                // Waits 600 ms and then shows the notification on the main thread;
                // showNotification does not use the timer's tick value.
                rx.Observable.timer(600, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        { showNotification(data, it) }, { onError(it) }
                    )
            }
        }
    }

    private fun showNotification(data: ConversationListBean?, it: Long?) {
        // The vibration setting counts as on when it has never been stored.
        if (AppConfig.getInstance()
                .getBoolean(AppConfig.ConfigValues.keys.openImVibrator, true)
        ) {
            // A repeat index of -1 plays the pattern once without looping.
            ImPushManager.vibrator.vibrate(
                ImPushManager.vibratePattern,
                -1
            )
        }
        NotificationBarManager.showNotificationBar(data)
    }

    private fun onError(it: Throwable?) {
        it?.printStackTrace()
    }
}
