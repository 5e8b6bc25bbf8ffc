/*
 * Compresses a video file toward a target size in megabytes with an ffmpeg command run through
 * RxFFmpegInvoke, exposed as a Flow of (progress, path) pairs on Dispatchers.IO. Bitrates are
 * scaled by the ratio of target size to current size, and 4K-class sources get a downscale filter.
 * Listener callbacks push progress, completion and errors into the flow's channel, which
 * awaitClose holds open until then.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

// 4K 及以上的视频缩放到短边 720
private fun getExtraCmdParam(videoInfo: VideoInfo): String {
    val width = videoInfo.videoWidthNullable ?: 0
    val height = videoInfo.videoHeightNullable ?: 0
    // Square frames count as portrait; missing dimensions become 0, so no filter is added.
    val isLongAsHeight = height >= width
    val isLowerFullHd = if (isLongAsHeight) {
        !(height >= 3840 && width >= 2160)
    } else width < 3840 || height < 2160
    // A 2160x3840 portrait gives "-vf scale=720:-1", meaning 720 wide with aspect-kept height;
    // 3840x2160 gives "-1:720".
    return if (isLowerFullHd) "" else "-vf scale=${if (isLongAsHeight) "720:-1" else "-1:720"}"
}

/**
 * @param input 需要处理的视频路径
 * @param output 处理完成的文件路径
 * @param compressSize 需要处理的文件最终大小
 */
@ExperimentalCoroutinesApi
internal fun internalCompressVideo(
    input: String,
    output: String,
    compressSize: Float,
): Flow<Pair<Int, String>> = callbackFlow {
    if (input.isEmpty() || !File(input).exists()) {
        cancel("file path is error path")
        return@callbackFlow
    }
    val videoInfo = VideoInfoExtractor.parseVideoInfo(input)

    // 当前文件比最终需要的文件还要小，则不用处理，直接返回
    if (videoInfo?.fileSizeMb != null && videoInfo.fileSizeMb <= compressSize) {
        trySend(100 to input)
        channel.close()
    } else {
        // 比例法求视频码率
        val vBitrate = videoInfo?.let { info ->
            info.videoBitRateNullable?.let { it.toFloat() * compressSize / info.fileSizeMb }
        }
        //比例法求音频码率
        val aBitrate = videoInfo?.let { info ->
            info.audioBitRateNullable?.let { it.toFloat() * compressSize / info.fileSizeMb }
        }

        // Missing info or video bitrate aborts, while a missing audio bitrate only drops its flag.
        if (videoInfo == null || vBitrate == null) {
            cancel("$input is error path")
            return@callbackFlow
        }

        // A video bitrate of 4000, a 100 MB file and a target of 25 give "-b:v 1000.0k".
        val cmd =
            "-b:v ${vBitrate}k ${if (aBitrate != null) "-b:a ${aBitrate}k" else ""} -vcodec libx264 ${getExtraCmdParam(videoInfo)} -preset superfast".trim()
        // Splitting on runs of spaces drops the gaps left by empty optional parts.
        val cmds = arrayOf("ffmpeg", "-y", "-i", input) + cmd.split(Pattern.compile(" +")) + output

        ensureActive()
        RxFFmpegInvoke.getInstance().runCommand(cmds, object : RxFFmpegInvoke.IFFmpegListener {
            override fun onCancel() {
                cancel("operate cancel")
            }

            override fun onError(message: String?) {
                cancel(message ?: "operate error")
            }

            override fun onFinish() {
                trySend(100 to output)
                channel.close()
            }

            override fun onProgress(progress: Int, time: Long) {
                // progress：实际处理的进度占总进度的百分比；time：已经处理的时间
                if (isActive.not()) {
                    RxFFmpegInvoke.getInstance().exit()
                    File(output).run { if (exists()) delete() }
                    cancel("operate cancel")
                }
                // Out-of-range progress values and 100, which only onFinish reports, are not emitted.
                if (progress !in (0..99)) return
                trySend(progress to output)
            }
        })
    }
    // onClean runs whether the flow finished, failed or was cancelled.
    awaitClose { RxFFmpegInvoke.getInstance().onClean() }
}.flowOn(Dispatchers.IO)
