/*
 * Conversation-list load callback whose success and error handlers both have empty bodies, so
 * neither the list, the hasMore flag nor the error code is used.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment

import com.garnevio.xiangyue.repository.source.api.ConversationItemEntity
import app.im.sdk.callback.ListLoadCallback

private class ConversationListCallback : ListLoadCallback<ConversationItemEntity> {
    override fun onListLoaded(conversationList: List<ConversationItemEntity>, hasMore: Boolean) {
        
    }

    override fun onError(code: Int, message: String?) {
    
    }
}
