/*
 * One FFM_STATE case carrying an Int progress; nothing here enforces a range.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import java.io.Serializable

data class FFM_RUNNING(val progress:Int):FFM_STATE, Serializable
