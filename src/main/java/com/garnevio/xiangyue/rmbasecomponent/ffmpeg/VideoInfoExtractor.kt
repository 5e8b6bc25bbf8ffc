/*
 * Opens a media file with MediaExtractor, walks its tracks and fills a VideoInfo with the file
 * size in MB, the video width and height, and the video and audio bit rates in kbps. Keys that are
 * absent leave their values null. A missing or unreadable file yields null, and the extractor is
 * released on every path once it has been created.
 */
package com.garnevio.xiangyue.rmbasecomponent.ffmpeg

import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File

/** Size, frame and bit rates of a video file (null where the file does not say). */
class VideoInfo(
    val fileSizeMb: Float,
    val videoWidthNullable: Int?,
    val videoHeightNullable: Int?,
    val videoBitRateNullable: Int?,
    val audioBitRateNullable: Int?
)

object VideoInfoExtractor {

    /** Reads the tracks of the file at [path]; null when it can't be read. */
    fun parseVideoInfo(path: String): VideoInfo? {
        val file = File(path)
        if (!file.exists()) return null
        val extractor = MediaExtractor()
        return try {
            extractor.setDataSource(path)
            var width: Int? = null
            var height: Int? = null
            var videoBitRate: Int? = null
            var audioBitRate: Int? = null
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                // KEY_BIT_RATE is given in bits per second, so dividing by 1000 gives kbps; for
                // example, 2,500,000 becomes 2500.
                val bitRate = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) format.getInteger(MediaFormat.KEY_BIT_RATE) / 1000 else null
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_WIDTH)) width = format.getInteger(MediaFormat.KEY_WIDTH)
                    if (format.containsKey(MediaFormat.KEY_HEIGHT)) height = format.getInteger(MediaFormat.KEY_HEIGHT)
                    // A later video track replaces this value, and it does so even with null when
                    // that track has no bit rate.
                    videoBitRate = bitRate
                } else if (mime.startsWith("audio/")) {
                    audioBitRate = bitRate
                }
            }
            // Converts bytes to MB; for example, 5,242,880 bytes / 1024 / 1024 = 5.0.
            VideoInfo(file.length() / 1024f / 1024f, width, height, videoBitRate, audioBitRate)
        } catch (e: Exception) {
            null
        } finally {
            extractor.release()
        }
    }
}
