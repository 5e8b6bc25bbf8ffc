package com.garnevio.xiangyue.repository.source.api

import androidx.annotation.Keep

/**
 * 任务领取网络请求体
 */
@Keep
class DrawTaskBody(
    val task_id: String?
)
