/*
 * ARouter provider that yields an Activity or null and deletes single or group conversations by a
 * Long target ID.
 */
package com.garnevio.xiangyue.commoncomponent.service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider

interface SGImService:IProvider {
    fun  getImChatActivity():Activity?
    fun deleteSingleConversation(targetID:Long)
    fun deleteGroupConversation(targetID:Long)
}
