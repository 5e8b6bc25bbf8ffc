package com.garnevio.xiangyue.commoncomponent.api

/** The common user API: the same service as app.api.RandomUserApi. */
typealias CommonUserApi = app.api.RandomUserApi
