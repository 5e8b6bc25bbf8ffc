/*
 * Turns a file path into a VideoInfo by running an RxFFmpeg media-info query synchronously,
 * splitting its semicolon-separated key=value text into a map, and reading width, height, bit
 * rates and duration from that map. Rotation comes from a separate AudioVideoUtils call. For 90 or
 * 270 degrees, width and height are swapped so they describe the displayed frame. A missing file,
 * an empty file, empty query output or any exception all yield null, and the full map is kept in
 * extras.
 */
package app.media.ffmpeg

import io.microshow.rxffmpeg.AudioVideoUtils
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File

object VideoInfoExtractor {
    /**
     * 尝试解析视视频文件信息
     * 注意:调用该函数等一系函数调用是同步的,应该移动到子线程调用.
     * @param path 视频文件路径
     * @return 如果视频文件不存在 或 视频文件解析失败,返回null.
     * 当传入的视频文件就是一个错误的文件,那么返回{@link VideoInfo}对象的成员基本为空.可以通过外层的if判断空就可以了.
     * 你应该 常用 我们提供的4个属性. 如果这些属性为空,说明你传入的文件非视频文件.
     * 我们提供的4个属性是:{@link VideoInfo#videoWidth}  {@link VideoInfo#videoHeight}
     * {@link VideoInfo#videoRotation}  {@link VideoInfo#duration}
     */
    @JvmStatic
    fun parseVideoInfo(path: String): VideoInfo? {
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        val fileSize = file.length()
        if (fileSize <= 0) {
            return null
        }
        try {
            val videoInfo = RxFFmpegInvoke.getInstance().getMediaInfo(path)
            if (videoInfo == null || videoInfo.isEmpty()) {
                return null
            }
            //只保留key=value格式的数据
            val infos = videoInfo.split(";").filter { info -> info.split("=").size >= 2 }
            val infoMap = infos.map { info ->
                val parts = info.split("=")
                val key = parts[0]
                //有去掉部分属性是这种格式的数据:50.408999 kb/s
                val value = parts[1].split(" ")[0]
                key to value
            }.toMap()

            // Parsed as Float, then truncated, so '1920.0' still gives 1920; unparseable or absent
            // text gives null.
            var videoWidthValue: Int? = infoMap["videostream_codecpar_width"]?.toFloatOrNull()?.toInt()
            var videoHeightValue: Int? = infoMap["videostream_codecpar_height"]?.toFloatOrNull()?.toInt()
            val videoRotationValue = AudioVideoUtils.getVideoRotation(path)
            if (90 == videoRotationValue || 270 == videoRotationValue) {
                //视频旋转了,则交换宽高
                val temp = videoWidthValue
                videoWidthValue = videoHeightValue
                videoHeightValue = temp
            }

            val bitRateValue = infoMap["bit_rate"]?.toFloatOrNull()
            // Parsed as Double and truncated toward zero, so '12.9' becomes 12.
            val durationValue = infoMap["duration"]?.toDoubleOrNull()?.toLong()

            val videoBitRateValue = infoMap["videostream_codecpar_bit_rate"]?.toFloatOrNull()
            val audioBitRateValue = infoMap["audiostream_codecpar_bit_rate"]?.toFloatOrNull()

            val videoInfo2 = VideoInfo(fileSize, bitRateValue, durationValue, videoWidthValue, videoHeightValue, videoRotationValue, videoBitRateValue, audioBitRateValue)
            videoInfo2.extras = infoMap

            return videoInfo2
        } catch (e: Exception) {
            return null
        }
    }
}
