/*
 * Holds paired integer codes and string keys for progress, paths and cancel messages.
 */
package app.media.ffmpeg

object FfmpegMessageKeys {
    const val PROGRESS_WHAT = 101
    const val PROGRESS_WHAT_KEY = "ffmpeg_msg_progress_what_key"
    const val PATHS_WHAT = 102
    const val PATHS_WHAT_KEY = "ffmpeg_msg_paths_what_key"

    const val CANCEL_WHAT = 103
    const val CANCEL_WHAT_KEY = "ffmpeg_msg_cacel_what_key"
}
