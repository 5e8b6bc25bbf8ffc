package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/** The chosen label ids, comma-joined (XIANGYUE_USER_LABEL_SAVE). */
@Keep
class CommitMylabReq(
    val label_ids: String = ""
)
