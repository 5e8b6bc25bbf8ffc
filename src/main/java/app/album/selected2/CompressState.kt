/*
 * Models a compress-and-upload job as a closed set of states. The Factory companion turns ffmpeg
 * FFM_STATE values into these states, copying the output path and progress across. map never
 * yields Idle or UploadSuccess.
 */
package app.album.selected2

import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_STATE
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_FAILED
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_PEND
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_RUNNING
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_SUCCESS

/**
 * 压缩与上传状态
 */
sealed class CompressState {

    /**
     * Idle has no FFM_STATE counterpart, so map never returns it.
     */
    object Idle: CompressState()

    /**
     * 正准备压缩
     */
    object Pending: CompressState()

    /**
     * 正在压缩
     */
    data class Running(val progress: Int): CompressState() {
        /**
         * Replaces the data-class default text, so progress 40 prints
         * COMPRESS_RUNNING(progress=40).
         */
        override fun toString() = "COMPRESS_RUNNING(progress=$progress)"
    }

    /**
     * 压缩完成
     */
    data class Success(val path: String): CompressState() {
        /**
         * Prints COMPRESS_SUCCESS with the compressed file path.
         */
        override fun toString() = "COMPRESS_SUCCESS(path=$path)"
    }

    /**
     * 上传成功
     */
    data class UploadSuccess(val url: String): CompressState() {
        /**
         * Prints UPLOAD_SUCCESS with the returned url.
         */
        override fun toString() = "UPLOAD_SUCCESS(url=$url)"
    }

    /**
     * 压缩失败
     */
    object Failed: CompressState()


    /**
     * Callers can reach map as CompressState.map or CompressState.Factory.map.
     */
    companion object Factory {
        /**
         * With no else branch, a new FFM_STATE subtype fails to compile until it is mapped
         * here.
         */
        fun map(state: FFM_STATE) = when(state) {
            is FFM_PEND -> Pending
            is FFM_SUCCESS -> Success(state.path)
            is FFM_FAILED -> Failed
            is FFM_RUNNING -> Running(state.progress)
        }
    }
}
