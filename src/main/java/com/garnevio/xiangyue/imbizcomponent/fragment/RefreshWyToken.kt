/*
 * Fetches a fresh HTProtect token, logs the refresh and passes the token to chatModel.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.netease.htprotect.HTProtect
import app.log.IkLog

fun ImChatFragment.refreshWyToken(){
    val res = HTProtect.getToken(3000, "YOUR_HTPROTECT_BUSINESS_ID")
    IkLog.logError("KK","5分钟后刷新当前token")
    chatModel.updateToken(res.token)
}
