package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.servicesystem

import app.im.serversystem.ServerSystemModel

/** An official (server) system message of the new system chat: the model the converter builds for it. */
typealias ImChatOthersServerSystemModel = ServerSystemModel
