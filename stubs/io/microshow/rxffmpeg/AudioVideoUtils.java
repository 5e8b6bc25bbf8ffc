/*
 * Stand-in for RxFFmpeg's AudioVideoUtils (native FFmpeg; not served by Maven Central): the video
 * rotation, read with the platform's MediaMetadataRetriever (0 when unknown).
 */
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

public class AudioVideoUtils {
    public static int getVideoRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation != null ? Integer.parseInt(rotation) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
