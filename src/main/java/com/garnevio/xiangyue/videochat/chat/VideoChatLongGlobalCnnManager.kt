/*
 * Turns messages from the shared long connection into incoming-call handling. After init registers
 * a listener, each message is dropped until the connection has a certificate, then routed by its
 * topic string to a call-in, tip, call-status or caller-cancel handler. Pushed incoming calls and
 * status-2 call records both reach jumpToCallIn on the main thread, which opens the video chat
 * screen and may post one high-priority system notification. showingCallId suppresses repeat
 * handling of the call already on screen. isNotifying keeps a second notification from being
 * posted until a caller-cancel message clears it.
 */
package com.garnevio.xiangyue.videochat.chat

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.util.AppConfig
import app.util.CommonToast
import app.util.MainHandler
import app.activity.stack.ActivityStack
import app.common.user.LongConnectionManager
import app.media.SoundPlayer
import com.garnevio.xiangyue.commoncomponent.routerparam.CallInfoEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.ReceiveCallEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.RecommendCardEntity
import com.garnevio.xiangyue.commoncomponent.routerparam.VideoChatParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.repository.source.api.QueryUserCallRecord
import com.garnevio.xiangyue.repository.source.api.ShowTipsBean
import app.support.GlobalContext
import com.garnevio.xiangyue.videochat.R
import videochat.call.api.CallApi
import com.garnevio.xiangyue.videochat.chat.model.CallerCancelCallNotiEntity
import app.log.IkLog
import q.a.w.util.GsonUtils
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

object VideoChatLongGlobalCnnManager {
    /**
     * Topic strings compared against each message's tp in dispatchMsg; a message matching none of
     * the four is ignored.
     */
    const val TP_CALL_IN = "xiangyue.call.n.cp" // 视频通知
    const val TP_VIDEO_QUERY_CALL_STATUS = "xiangyue.check.n.vp"
    const val TP_SHOW_TIPS = "xiangyue.call.n.ft" //浮层tip
    const val TP_CALLER_CANCEL_CALL = "xiangyue.call.n.cc" // 主叫取消通话

    /**
     * Set when a call notification is posted and read by showNotification as a guard; within this
     * object it goes back to false only through isShowNotification in handleCallerCancel.
     */
    private var isNotifying = false
    /**
     * Public view of isNotifying, so code outside this object can read or reset the notification
     * guard.
     */
    var isShowNotification: Boolean
        get() = isNotifying
        set(isNotifying) {
            VideoChatLongGlobalCnnManager.isNotifying = isNotifying
        }

    /**
     * Resolved lazily from Koin on first use, so the Koin graph must hold SGJumpService before any
     * message needs a jump.
     */
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    private val videoChatApi: CallApi by KoinJavaComponent.inject(CallApi::class.java)

    private const val CHANNEL_ID_IM = "IM"
    private const val CHANNEL_NAME_IM = "视频"
    /**
     * showNotification posts under this id and handleCallerCancel cancels the same id, so this
     * object shows at most one call notification at a time.
     */
    const val notificationId = 200

    var dealingCallId = ""
    /**
     * Last non-empty id passed to putShowingCallId; unlike showingCallId it is not cleared when an
     * empty id is passed.
     */
    var lastCallId = ""
    /**
     * Id of the call whose screen is showing; jumpToCallIn and status 3 in dealUserCallRecord
     * return early when an incoming id equals it.
     */
    var showingCallId = ""

    private var isInited = false

    /**
     * The isInited flag makes repeated calls no-ops, so one message is not dispatched twice
     * through duplicate listeners.
     */
    fun init() {
        if (!isInited) {
            LongConnectionManager.instance.registerListener { tp: String, bd: JSONObject? ->
                VideoChatLongGlobalCnnManager.dispatchMsg(
                    tp,
                    bd
                )
            }
            isInited = true
        }
    }

    private fun dispatchMsg(tp: String, bd: JSONObject?) {
        // Every topic is dropped while the connection has no certificate.
        if (!LongConnectionManager.hasCert) {
            return
        }
        when (tp) {
            TP_CALL_IN -> {
                // A null body becomes a null string, which Gson turns into null, so the let below
                // skips it.
                val entity = GsonUtils.getGson().fromJson(
                    bd?.toString(),
                    ReceiveCallEntity::class.java
                )
                entity?.let { dealCallIn(entity, true) }
            }
            TP_SHOW_TIPS -> {
                val show = GsonUtils.getGson().fromJson(
                    bd?.toString(),
                    ShowTipsBean::class.java
                )
                show?.let {
                    val text = it.content
                    if (text != null) {
                        // The toast is shown on the main thread; a tip with null content is
                        // dropped.
                        MainHandler.handler.post { showTips(text) }
                    }
                }
            }
            TP_VIDEO_QUERY_CALL_STATUS -> {
                val user = GsonUtils.getGson().fromJson(
                    bd?.toString(),
                    QueryUserCallRecord::class.java
                )
                user?.let { dealUserCallRecord(it) }
            }

            TP_CALLER_CANCEL_CALL -> {
                // Parsing and handling both run on the main thread, since the handler cancels the
                // notification and calls into the activity.
                MainHandler.handler.post { handleCallerCancel(bd) }
            }
        }
    }

    private fun handleCallerCancel(bd: JSONObject?) {
        val entity = GsonUtils.getGson().fromJson(
            bd?.toString(),
            CallerCancelCallNotiEntity::class.java
        )
        IkLog.logError("KK", "视频取消消息")
        entity?.let {
            //取消消息
            val notificationManager =
                GlobalContext.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Removes the incoming-call notification and clears the guard so the next incoming
            // call can post a new one.
            notificationManager.cancel(notificationId)
            VideoChatLongGlobalCnnManager.isShowNotification = false
            SoundPlayer.setCategoryEnabled(SoundPlayer.typeCall, false)
            val activity = ActivityStack.getInstance().mixVideoChatActivity
            // Only an open MixVideoChatActivity is told of the cancel; without one, the message
            // just clears the notification and the call sound.
            if (activity != null && activity is MixVideoChatActivity) {
                activity.onCallerCancel(entity)
            }
        }
    }

    /**
     * The method only posts to the main handler, so the lock covers the posting, not jumpToCallIn
     * itself.
     */
    @Synchronized
    fun dealCallIn(receiveCallEntity: ReceiveCallEntity, showNotification: Boolean) {
        // 在主线程里处理UI
        MainHandler.handler.post { jumpToCallIn(receiveCallEntity, showNotification) }
    }

    private fun dealUserCallRecord(record: QueryUserCallRecord) {
        // Status 2 is replayed as an incoming call, status 3 opens the chat directly with entrance
        // type 3, and any other status does nothing.
        when (record.status) {
            2->{
                // Records that ask for a recommend card are not replayed as calls.
                if(record.show_recommend_card == true){
                    return
                }
                var callInfoEntity = CallInfoEntity().apply {
                    callId = record.call_id
                    // Missing stream addresses become empty strings rather than nulls.
                    pullStreamId = record.pull_addr ?: ""
                    pushStreamId = record.push_addr ?: ""
                }
                val peerInfo = record.peer_info?.apply {
                    // Copies the record's video onto the peer info so jumpToCallIn passes it on as
                    // peerVideo.
                    video = record.video
                }

                val recommendCardEntity = RecommendCardEntity().apply {

                }

                // Goes through dealCallIn with showNotification true, so it faces the same
                // blank-id, in-chat and same-call checks as a pushed call-in and may post a
                // notification.
                val receiveCallEntity = ReceiveCallEntity(peerInfo!!,callInfoEntity,recommendCardEntity,false)
                dealCallIn(receiveCallEntity,true)

            }
            3->{
                // Three early exits: a blank call id, the call already showing, or the chat screen
                // already reached.
                if(record.call_id.isNullOrBlank()){
                    return
                }
                if(showingCallId == record.call_id){
                    return
                }
                //如果在通话界面，就不管了
                if (ActivityStack.getInstance().jumpToVideoChat()) {
                    return
                }
                var videoChatParams = VideoChatParams(
                    entranceType = 3,
                    callId = record.call_id,
                    pullStreamId = record.pull_addr ?: "",
                    pushStreamId = record.push_addr ?: "",
                    peerLocation = record.peer_info.location,
                    peerUid = record.peer_uid,
                    peerNick = record.peer_info.nick,
                    peerPortrait = record.peer_info.portrait,
                    peerVideo = record.video
                )
                // The record's calling_start_time goes to the chat screen along with the other
                // params.
                videoChatParams.callingStartTime = record.calling_start_time
                jumpService.jumpToVideoChat(
                    ActivityStack.getInstance().lastActivity,
                    videoChatParams
                ) { }
                IkLog.info("jumpToVideoChat queryUserCallRecord")
            }
        }

    }

    /**
     * Pass the id of the call now on screen, or an empty string when it closes. Example:
     * putShowingCallId("a") then putShowingCallId("") leaves showingCallId empty and lastCallId
     * "a".
     */
    fun putShowingCallId(callId: String) {
        showingCallId = callId
        if (callId.isNotEmpty()) {
            lastCallId = callId
        }
    }

    private fun showTips(msg: String) {
        CommonToast.showLong(msg)
    }

    private fun jumpToCallIn(callIn: ReceiveCallEntity, showNoti: Boolean) {
        //这里的callId被判断为空，直接结束了
        if (callIn.callInfo.callId.isNullOrBlank()) {
            return
        }
        //如果在通话界面，就不管了
        if (ActivityStack.getInstance().jumpToVideoChat()) {
            return
        }

        // Skips a repeat of the call already on screen, so a duplicate push or a replayed status
        // record does not open a second chat.
        if(showingCallId == callIn.callInfo.callId){
            return
        }
        IkLog.info("jumpToVideoChat dealCallIn callId:${callIn.callInfo.callId}")
        val act = ActivityStack.getInstance().lastActivity
        // With the recommend-card flag set no screen is opened, though the notification below can
        // still be shown; with no last activity the jump is skipped as well.
        if(!callIn.show_recommend_card){
            IkLog.info("jumpToVideoChat callId:${callIn.callInfo.callId}")
            act?.let {
                jumpService.jumpToVideoChat(
                    it,
                    VideoChatParams(
                        1,
                        callId = callIn.callInfo.callId,
                        pushStreamId = callIn.callInfo.pushStreamId,
                        pullStreamId = callIn.callInfo.pullStreamId,
                        peerLocation = callIn.peerInfo.location,
                        peerUid = callIn.peerInfo.uid,
                        peerNick = callIn.peerInfo.nick,
                        peerPortrait = callIn.peerInfo.portrait,
                        peerVideo = callIn.peerInfo.video
                    )
                ) { }
            }
        }

        if (showNoti) { // 显示系统通知
            showNotification(callIn)
        }
    }

    private fun showNotification(callIn: ReceiveCallEntity) {


        // Skipped when the user's system-message setting is stored as false; a missing setting
        // counts as true.
        if (AppConfig.instance.commonStore.get(
                AppConfig.ConfigValues.instance.openSysMessage,
                true
            ) == false
        ) {
            return
        }
        // While the guard is set, later calls return without posting anything.
        if (isNotifying) {
            return
        }
        isNotifying = true

        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Tapping the notification reopens the last activity on the stack, or the splash activity
        // when the stack is empty.
        if (ActivityStack.getInstance().lastActivity != null) {
            intent.component = ComponentName(
                GlobalContext.getPackageName(),
                ActivityStack.getInstance().lastActivity!!.javaClass.name
            )
        } else {
            intent.component =
                ComponentName(
                    GlobalContext.getPackageName(),
                    "com.garnevio.xiangyue.splash.SplashActivity"
                )
        }

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
        // The fixed request code 102 with FLAG_CANCEL_CURRENT makes each new notification replace
        // the earlier pending intent. FLAG_IMMUTABLE is added on Android 12 and later, where a
        // mutability flag is required.
        val contentIntent = PendingIntent.getActivity(
            GlobalContext.getAppContext(), 102,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_CANCEL_CURRENT
            }
        )

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(
                GlobalContext.getAppContext(),
                CHANNEL_ID_IM
            )
        val LargeIcon = BitmapFactory.decodeResource(GlobalContext.getResources(), R.drawable.ic_launcher)
        builder.setSmallIcon(R.drawable.ic_launcher)
            .setLargeIcon(LargeIcon)
            .setContentTitle(callIn.peerInfo.nick)
            .setContentText("申请通话中")
            .setLights(Color.GREEN, 1000, 1000)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setContentIntent(contentIntent)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setOngoing(true)

        val notification: Notification
        val notificationManager = NotificationManagerCompat.from(GlobalContext.getAppContext())
        // On Android 8 and later the channel must exist before notify; creating it again with the
        // same id does not reset the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID_IM,
                CHANNEL_NAME_IM, NotificationManager.IMPORTANCE_HIGH
            )
            builder.setChannelId(CHANNEL_ID_IM)
            builder.setGroup(CHANNEL_NAME_IM)
            notificationManager.createNotificationChannel(notificationChannel)
            notification = builder.build()
        } else {
            notification = builder.build()
        }

        // Posts under the shared id, replacing any earlier notification with that id.
        notificationManager.notify(notificationId, notification)
    }

}
