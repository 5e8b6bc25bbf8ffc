package com.garnevio.xiangyue.imbizcomponent.entity

/**
 * A chat message row as the chat screens and the call screen read it (messageId, sequenceId, status,
 * createTime, contentType, content, userInfo, targetId): the same ImMessage<BaseUserInfo> as the IM
 * layer's ConversationListBean, under the name this component uses.
 */
typealias ChatMessageItemEntity = app.im.base.ConversationListBean
