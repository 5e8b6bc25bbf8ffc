package tech.fenmeria.network.model

/** The plain response body (dm_error, error_msg): the same type as app.network.model.BaseResponse. */
typealias BaseModel = app.network.model.BaseResponse
