/*
 * One FFM_STATE case carrying a String path, compared by value as a data class.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import java.io.Serializable

data class FFM_SUCCESS(val path:String):FFM_STATE, Serializable
