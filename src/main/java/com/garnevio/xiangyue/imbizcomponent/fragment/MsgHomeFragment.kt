package com.garnevio.xiangyue.imbizcomponent.fragment

/** The messages tab of the main page, under the name the notification bar and say-hello popup use. */
typealias MsgHomeFragment = MsgCenterFragment
