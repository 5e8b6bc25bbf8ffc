/*
 * Carries the parsed facts about one media file; only the byte size is always set, the other
 * fields are null when the source lacked them.
 */
package app.media.ffmpeg

/**
 * 视频文件信息
 */
data class VideoInfo(val fileSize: Long, val bitRate: Float?, val duration: Long?, val videoWidth: Int?, val videoHeight: Int?,
                     val videoRotation: Int?, val videoBitRate: Float?, val audioBitRate: Float?) {
    override fun toString(): String {
        // Labels mirror the raw info keys, not the property names.
        return "VideoInfo{" +
                "fileSize:" + fileSize +
                ",bit_rate:" + bitRate +
                ",duration:" + duration +
                ",videostream_codecpar_width:" + videoWidth +
                ",videostream_codecpar_height:" + videoHeight +
                ",videoRotation:" + videoRotation +
                ",videostream_codecpar_bit_rate:" + videoBitRate +
                ",audiostream_codecpar_bit_rate:" + audioBitRate +
                ",}"
    }

    /**
     * 文件大小,单位:MB
     */
    fun getFileSizeMb(): Float {
        // Integer division drops the partial kilobyte first, e.g. 1,572,999 bytes becomes 1536 KB,
        // then 1.5 MB.
        return ((fileSize / 1024).toFloat()) / 1024
    }

    /** 保存一些其他参数  */
    var extras: Map<String, String>? = null
}
