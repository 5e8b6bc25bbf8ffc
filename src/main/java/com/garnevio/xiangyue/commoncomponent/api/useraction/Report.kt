package com.garnevio.xiangyue.commoncomponent.api.useraction

import androidx.annotation.Keep

/** One report reason; isChoose is the user's pick on the report page. */
@Keep
class Report(var id: Int = 0, var name: String? = null) {
    var isChoose: Boolean = false
}
