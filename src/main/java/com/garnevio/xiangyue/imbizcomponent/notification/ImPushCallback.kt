package com.garnevio.xiangyue.imbizcomponent.notification

import android.content.Context
import android.net.Uri
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import org.json.JSONObject
import push.facade.PushMessageCallback

/**
 * The app's push callback (registered at the start with LubanCommClient.setPushChannelListener): a
 * pushed notice passed through (long link or vendor) becomes a system notification through
 * [ImPushManager.showNotificationFromSDk]; a tapped vendor notification opens its link through the app's scheme handling.
 */
object ImPushCallback : PushMessageCallback {

    override fun onPassThroughMessage(context: Context, channelType: Int, content: JSONObject) {
        ImPushManager.showNotificationFromSDk(content)
    }

    override fun shouldHandleNotification(context: Context, channelType: Int, content: JSONObject): Boolean = true

    override fun onNotificationClicked(context: Context, channelType: Int, link: String) {
        SGSchemeManage.execute(context, Uri.parse(link))
    }
}
