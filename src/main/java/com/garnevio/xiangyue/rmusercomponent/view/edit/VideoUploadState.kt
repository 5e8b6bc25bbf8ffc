/*
 * Models the profile video slot as a sealed set of states, and maps the FFmpeg compression state
 * onto them through from. from never produces Uploading, UploadSuccess or UploadFail; those upload
 * states have to be set directly.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_FAILED
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_PEND
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_RUNNING
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_STATE
import com.garnevio.xiangyue.rmbasecomponent.ffmpeg.FFM_SUCCESS

/** The profile video slot: compressing (FFmpeg), uploading, then done or failed. */
sealed class VideoUploadState {
    object Pending : VideoUploadState()
    class Compressing(val progress: Int) : VideoUploadState()
    class Compressed(val path: String) : VideoUploadState()
    object CompressFail : VideoUploadState()
    object Uploading : VideoUploadState()
    class UploadSuccess(val url: String) : VideoUploadState()
    object UploadFail : VideoUploadState()

    /** Compressing, compressed (waiting for the upload) or uploading. */
    val isBusy: Boolean
        get() = this is Pending || this is Compressing || this is Compressed || this is Uploading

    companion object {
        /**
         * FFM_RUNNING carries its progress into Compressing, FFM_SUCCESS carries its output path
         * into Compressed, and FFM_FAILED becomes CompressFail.
         */
        fun from(state: FFM_STATE): VideoUploadState = when (state) {
            is FFM_RUNNING -> Compressing(state.progress)
            is FFM_SUCCESS -> Compressed(state.path)
            is FFM_FAILED -> CompressFail
            // FFM_PEND and any other FFM_STATE both map to Pending, which isBusy counts as busy.
            FFM_PEND -> Pending
            else -> Pending
        }
    }
}
