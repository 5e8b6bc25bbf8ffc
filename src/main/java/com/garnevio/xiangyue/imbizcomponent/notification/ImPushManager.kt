/*
 * Turns a push payload that arrives as JSON into a system notification, unless system messages are
 * switched off, a video-chat flow is on the activity stack, or the message belongs to a chat that
 * must stay silent. The JSON is mapped to GSNotificationBean. Its link_url becomes the tap target,
 * and the notification id comes either from the chat targetId or from the digits of taskid.
 * imChatUidNotification is the shared state that mutes one chat, and any exception is logged and
 * the message dropped.
 */
package com.garnevio.xiangyue.imbizcomponent.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.gson.Gson
import app.support.GlobalContext
import app.user.profile.model.PushNotice as GSNotificationBean
import com.garnevio.xiangyue.common.util.NotificationBadge
import app.floatwindow.permission.NotificationHelper
import com.garnevio.xiangyue.imbizcomponent.R
import app.util.AppConfig
import app.util.AppUtils
import app.activity.stack.ActivityStack
import app.log.IkLog
import org.json.JSONObject
import java.util.regex.Pattern

object ImPushManager {

    private fun buildUri(uri:String) :Uri{
        return Uri.parse(uri)
    }

    val vibrator: Vibrator by lazy { GlobalContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    val patter = longArrayOf(0, 180, 80, 120)

    val vibratePattern: LongArray get() = patter

    /**
     * 保留字符串中的数字
     */
    fun keepDigital(oldString:String):String{
        val buffer = StringBuffer()
        // Each single-digit match is appended in order, so "a1b23" gives "123" and input without
        // digits gives an empty string.
        val matcher = Pattern.compile("\\d").matcher(oldString)
        while (matcher.find()){
            buffer.append(matcher.group())
        }
        return buffer.toString()
    }

    fun showNotificationFromSDk(msg: JSONObject) {
        try {
            val messageData = Gson().fromJson<GSNotificationBean>(msg.toString(), GSNotificationBean::class.java)
            //免打扰
            if (!AppConfig.commonStore.get(AppConfig.ConfigValues.instance.openSysMessage, true)) {
                return
            }
            if (ActivityStack.getInstance().isInVideoChatFlow()){
                return
            }
            var uri: Uri
            if (messageData.link_url.startsWith("xiangyue://")){
                val newUrl = messageData.link_url.replace("xiangyue://", "xiangyia://")
                uri = buildUri(newUrl)
            }else{
                uri = buildUri(messageData.link_url)
            }
            // 1 means no chat target. Only a targetId above 1 is used as the notification id
            // below, so later messages from one chat replace that chat's earlier notification.
            var targetId: Long = 1
            if ("/im/chat".equals(uri.path, true)) {
                // A lastMsgType of 1 is not shown while the app is in the foreground. A missing
                // parameter counts as 0, and a non-numeric one throws and ends in the catch.
                if ((uri.getQueryParameter("lastMsgType")?.toInt()?:0) == 1 && !AppUtils.isAppInBackground(GlobalContext.getAppContext())) {
                    return
                }
                uri.getQueryParameter("targetId")?.let {
                    targetId = it.toLong()
                }
                // Messages for the chat whose id is held in imChatUidNotification are skipped, so
                // no notification appears for that conversation.
                imChatUidNotification?.let {
                    if (targetId == it) {
                        return
                    }
                }
            }

            val messageBody: String = messageData.alert.body
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
            // only there.
            val pendingIntent: PendingIntent? = PendingIntent.getActivity(
                GlobalContext.getAppContext(),
                101, intent,
                if (Build.VERSION.SDK_INT >= 31) {
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            )
            val builder =
                NotificationCompat.Builder(GlobalContext.getAppContext(), "XIANGYUE_channel_id")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            GlobalContext.getResources(),
                            R.drawable.ic_launcher
                        )
                    )
                    .setContentTitle(messageData.alert.title)
                    .setTicker(messageData.alert.title)
                    .setContentText(messageBody)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setAutoCancel(true)

            val notificationManager =
                NotificationManagerCompat.from(GlobalContext.getAppContext())
            // From Android O a channel must exist before notify. Creating a channel whose id
            // already exists does not reset it, so this runs on every message.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                    "XIANGYUE_channel_id",
                    NotificationHelper.CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH
                )
                builder.setChannelId("XIANGYUE_channel_id")
                builder.setGroup(NotificationHelper.CHANNEL_NAME)
                notificationManager.createNotificationChannel(notificationChannel)
            }


            val notification = builder.build()
            // The brand match ignores case and covers only xiaomi and redmi.
            if (Build.BRAND.equals("xiaomi", true) || Build.BRAND.equals(
                    "redmi",
                    true
                )
            ) {
                NotificationBadge.setBadge(
                    0,
                    notification
                )
            }

            if (targetId > 1) {
                notificationManager.notify(targetId.toInt(), notification)
            } else {
                // Without a chat target, the id comes from the digits of taskid, and only the last
                // 9 are kept so the number fits in an Int. For example "t-12345678901" gives
                // "12345678901", then 345678901. A null or digit-free taskid gives id 0.
                val taskid = keepDigital(messageData.taskid ?: "")
                val taskidStr = if(taskid.isNullOrBlank()){
                    0
                }else{
                    if (taskid.length > 9){
                        taskid.substring(taskid.length - 9).toInt()
                    }else{
                        taskid.toInt()
                    }
                }
                notificationManager.notify(taskidStr, notification)
            }
        } catch (e: Exception) {
            IkLog.errorDefault("ImPushManager : $e")
        }
    }

    /**
     * Compared with the targetId parsed from a /im/chat link. A match suppresses the notification,
     * and null turns the check off.
     */
    var imChatUidNotification: Long? = 0//用于判断是否为当前会话消息,不显示通知
}
