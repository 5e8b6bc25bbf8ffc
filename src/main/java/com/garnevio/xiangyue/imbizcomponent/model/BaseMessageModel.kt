/*
 * Base chat list item holding an id, sender info, creation time, target, type, guard flag and send
 * status. Instances sort by createTime ascending.
 */
package com.garnevio.xiangyue.imbizcomponent.model

import androidx.annotation.Keep

import com.garnevio.xiangyue.rmbasecomponent.multyAdapter.model.BaseRecyclerModel
import im.model.BaseUserInfo as NWImBaseUserInfoEntity
import app.ui.base.message.MessageItem

@Keep
open class BaseMessageModel(var ids: Long, var userMModel: NWImBaseUserInfoEntity? =null,var createTime:Long = 0) : BaseRecyclerModel, MessageItem,
        Comparable<BaseMessageModel> {
    /**
     * 会话目标对应的id
     */
    var targetId: Long? =0
    var conversationType: Int? = 1
    var isGuard: Boolean = false
    /** The same guard flag (JVM setGuard) under the name the converter and adapter write. */
    var guard: Boolean
        @JvmName("guard") get() = isGuard
        @JvmName("guard") set(value) { isGuard = value }
    var sendStatus:Int =0

    /**
     * Kept apart from ids and not set by the constructor, so it stays 0 until setSequenceId is
     * called.
     */
    private var seqId: Long = 0

    fun getSequenceId(): Long = seqId

    fun setSequenceId(sequenceId: Long) {
        seqId = sequenceId
    }

    fun getId(): Long {
        return ids
    }

    /**
     * Compares only createTime, so messages with equal times compare as 0 even with different ids;
     * 1000 against 2000 gives a negative result.
     */
    override fun compareTo(other: BaseMessageModel): Int {
        return createTime.compareTo(other.createTime)
    }
}
