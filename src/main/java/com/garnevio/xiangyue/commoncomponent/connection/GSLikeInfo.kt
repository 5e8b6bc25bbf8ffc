package com.garnevio.xiangyue.commoncomponent.connection

/** Like counts of the Mine tab: fans, follows, new fans, and 1 when a followed user has news. */
class GSLikeInfo(
    var fansNum: Int = 0,
    var followingNums: Int = 0,
    var fansIncr: Int = 0,
    var followingStatus: Int = 0
)
