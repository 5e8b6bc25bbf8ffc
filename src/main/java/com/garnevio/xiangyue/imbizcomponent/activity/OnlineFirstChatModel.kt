package com.garnevio.xiangyue.imbizcomponent.activity

/**
 * The send model of the online-greeting page (messageSender, sendTextMessage, sendAudioMessage,
 * sendStatusEvents, messageEvents): the chat send model of the IM layer under this page's name.
 */
typealias OnlineFirstChatModel = app.chat.ChatViewModel
