/*
 * Sends a business heartbeat over the long connection, ten seconds apart, until the owner is
 * destroyed. init adds a lifecycle observer that cancels the loop on ON_DESTROY, then calls start.
 * IntervalHandler queues message 0 only when none is pending. Each handled message runs the send
 * and then posts the next one after the interval.
 */
package com.garnevio.xiangyue.commoncomponent.heartbeat

import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.atom.model.AtomManager
import app.conn.send.OutboundMessage
import app.log.IkLog
import app.push2.LubanCommClient
import app.util.FeatureSwitches
import conn.constant.Cmd
import org.json.JSONException
import org.json.JSONObject

/**
 * 业务心跳管理器
 *
 */
object GSHeartbeatManager {
    /**
     * 发送间隔执行
     */
    val intervalHandler = IntervalHandler(10_000) {
        sendLongConnHeartBeat()
    }

    fun init(life: LifecycleOwner) {
        life.lifecycle
            .addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(
                    source: LifecycleOwner,
                    event: Lifecycle.Event
                ) {
                    // Only ON_DESTROY stops the loop. Other lifecycle events leave it running.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        IkLog.logError("Lifecycle", "GSHeartbeatManager stop")
                        stopTimer()
                    }
                }
            })

        // The first message is sent with no delay, so the first heartbeat does not wait the 10 000
        // ms interval.
        start()
    }

    /**
     * 启动业务心跳
     */
    fun start() {
        intervalHandler.scheduleTick()
    }

    /**
     * 发送心跳指令
     */
    private fun sendLongConnHeartBeat() {

        // Returning here skips only this tick. handleMessage still queues the next one, so turning
        // the switch back on resumes sending.
        if (!FeatureSwitches.heartbeatEnabled) {
            return
        }
        val jsonExt = JSONObject()
        try {
            val bjson = JSONObject()
            bjson.put("ev", "nvwa.uc.n.hb")
            jsonExt.put("b", bjson)
            jsonExt.put("liveid", "")
            val bd = JSONObject()
            bd.put("unit_type", Build.MODEL)
            jsonExt.put("bd", bd)
            jsonExt.put("gid", "YOUR_GID")

            // getString throws JSONException when "uid" is absent, and the catch below turns that
            // into a skipped tick.
            val atom = JSONObject(AtomManager.getInstance().config.toJsonString())
            val uid = atom.getString("uid")
            if (uid != null && !uid.isBlank()) {
                jsonExt.put("atom", atom)
                IkLog.error("Buz Heartbeat send $uid")
            } else {
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        val outboundMessage =
            OutboundMessage.newBuilder(Cmd.COMMON, jsonExt).build()
        LubanCommClient.getInstance().sendMessage(outboundMessage)
    }

    /**
     * 停止计时器
     */
    private fun stopTimer() {
        intervalHandler.cancelTick()
    }

    class IntervalHandler(var interval: Long, var action: (Message) -> Unit) : Handler() {
        fun scheduleTick() {
            // Without this check, calling start twice would queue two self-rescheduling messages
            // and double the send rate.
            if (!hasMessages(0)) {
                sendEmptyMessage(0)
            }
        }

        fun cancelTick() {
            removeMessages(0)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            action(msg)
            // The delay is posted after the action finishes, so ticks are spaced by the interval
            // plus the send time.
            sendEmptyMessageDelayed(0, interval)
        }
    }
}
