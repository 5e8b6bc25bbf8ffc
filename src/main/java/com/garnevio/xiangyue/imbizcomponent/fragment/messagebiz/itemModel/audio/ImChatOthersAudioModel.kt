package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.audio

/** A voice message from the peer: the row model the chat adapter registers for ItemOtherAudioPresenter. */
typealias ImChatOthersAudioModel = app.dalmelia.chat.audio.model.ChatAudioTimedModel
