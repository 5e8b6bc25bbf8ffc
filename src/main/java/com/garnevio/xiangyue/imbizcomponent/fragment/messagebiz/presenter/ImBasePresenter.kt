package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter

/** Holder of a chat row inside the chat page: the same holder base as the IM layer's row holders. */
typealias ImBasePresenter<V, M> = h.h0.a.q0.i.k4.actions.AbstractImChatPresenter<V, M>
