/*
 * One FFM_STATE case holding a Throwable, compared by value as a data class.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import java.io.Serializable

data class FFM_FAILED(val error:Throwable) : FFM_STATE, Serializable
