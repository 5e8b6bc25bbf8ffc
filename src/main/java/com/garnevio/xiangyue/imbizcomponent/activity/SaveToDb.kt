/*
 * Inserts an OnlineChat row holding the conversation's target user id, the current time in
 * milliseconds and the own user id, all as strings.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import app.im.base.ConversationListBean
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.db.OnlineChat
import com.garnevio.xiangyue.commoncomponent.db.RomanAppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine body launched by `OnlineFirstChatActivity.saveToDB`.
 */
internal suspend fun saveToDb(pair: Pair<Int, ConversationListBean>) {
    // withContext moves the database work onto the IO dispatcher, so the caller's thread is not
    // used for it.
    withContext(Dispatchers.IO) {
        val dao = RomanAppDatabase.getInstance().onlineChatDao
        val chat = OnlineChat()

        /**
         * 对方用户ID
         *
         */
        chat.uid = pair.second.targetId.toString()
        /**
         * 时间戳
         *
         */
        chat.time = System.currentTimeMillis().toString()
        /**
         * 自己的userId
         *
         */
        chat.ownerId = ProfilePresenter.getInstance().uid.toString()
        // When the database returns a null DAO, no row is written and nothing reports it.
        dao?.insert(chat)

    }
}
