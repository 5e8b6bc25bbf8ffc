/*
 * Carries the arguments for opening a chat with one target as a Serializable object. Constructor
 * values are copied into mutable properties. The name and portrait setters defer to the Robust
 * patch hook before storing a value.
 */
package com.garnevio.xiangyue.commoncomponent.routerparam

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

class ChatComeParams(
    targetId: Long,
    conversationType: Int,
    name: String,
    portrait: String,
    isOpenGiftWall: Int = 0
) : Serializable {
    var conversationType = conversationType
    var targetId: Long = targetId
    var name: String = name
        set(value) {
            // The constructor's value goes straight to the backing field. Only later assignments
            // pass through this hook.
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 8555, arrayOf(String::class.java), Void::class.java).isSupported) {
                return
            }
            field = value
        }
    var portrait: String = portrait
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 8556, arrayOf(String::class.java), Void::class.java).isSupported) {
                return
            }
            field = value
        }
    /**
     * The constructor does not take this value, so it stays 0 until assigned.
     */
    var lastMsgType = 0

    /**
     * 是否开启礼物墙
     */
    var isOpenGiftWall: Int = isOpenGiftWall

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
