package com.garnevio.xiangyue.commoncomponent.user.entity

/** The user's online devices: the same type as app.user.profile.model.DeviceListInfo. */
typealias GSOnlineDevList = app.user.profile.model.DeviceListInfo
