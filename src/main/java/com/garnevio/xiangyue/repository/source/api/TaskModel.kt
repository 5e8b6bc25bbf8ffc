/*
 * Carries one task entry with nullable text fields, a reward and an integer stat; as a plain class
 * it compares by identity.
 */
package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

@Keep
class TaskModel(val task_id: String?, val img_url: String?, val task_name: String?, val reward_info: TaskRewardInfo?, val stat: Int, val jump: String?) : Serializable {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
