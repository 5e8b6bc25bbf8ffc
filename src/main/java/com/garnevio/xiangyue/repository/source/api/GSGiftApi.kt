package com.garnevio.xiangyue.repository.source.api

/** The gift API: the same service as app.network.api.GiftApi. */
typealias GSGiftApi = app.network.api.GiftApi
