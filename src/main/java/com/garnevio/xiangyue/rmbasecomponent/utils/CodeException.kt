package com.garnevio.xiangyue.rmbasecomponent.utils

/** A server error: the response's dm_error and error_msg. */
class CodeException(val errorCode: Int, val errorMsg: String?) : Exception(errorMsg)
