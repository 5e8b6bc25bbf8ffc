package com.garnevio.xiangyue.commoncomponent.routerparam

import java.io.Serializable

/** One video of /user/videolistview. */
class ChatVideoParams(
    var id: Long,
    var url: String?,
    var stat: Int,
    var buss_type: Int
) : Serializable
