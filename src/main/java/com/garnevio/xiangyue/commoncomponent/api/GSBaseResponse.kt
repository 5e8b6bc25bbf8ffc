package com.garnevio.xiangyue.commoncomponent.api

/** The response envelope (data, dm_error, error_msg, isSuccess()): the same type as app.api.ApiResponse. */
typealias GSBaseResponse<T> = app.api.ApiResponse<T>
