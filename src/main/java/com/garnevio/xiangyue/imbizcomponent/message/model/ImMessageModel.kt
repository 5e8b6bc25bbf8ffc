package com.garnevio.xiangyue.imbizcomponent.message.model

import h.h0.a.q0.notify.quit.QuitGroupNotifier

/** The group-notice controller a conversation list holds while it is shown: registered on show, unregistered on leave. */
interface ImMessageModel {
    fun register()

    fun unregister()

    fun addHandler(handler: QuitGroupNotifier)
}
