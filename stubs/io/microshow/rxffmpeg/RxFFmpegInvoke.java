/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (an FFmpeg build over JNI; not served by Maven Central and
 * native code cannot run here). Media info comes from the platform's MediaMetadataRetriever, in
 * RxFFmpeg's "key=value;" form (duration in microseconds, bit rate in bits per second). With no
 * encoder here, runCommand does not re-encode: it copies the -i input to the output path (the
 * command's last argument), reports progress 100 and finishes; a command it cannot read reports
 * an error.
 */
package io.microshow.rxffmpeg;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RxFFmpegInvoke {
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private volatile boolean exited;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public String getMediaInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            StringBuilder info = new StringBuilder("filename=").append(path).append(';');
            if (duration != null) {
                info.append("duration=").append(Long.parseLong(duration) * 1000).append(';');
            }
            if (bitrate != null) {
                info.append("bit_rate=").append(bitrate).append(';');
            }
            if (width != null) {
                info.append("videostream_codecpar_width=").append(width).append(';');
            }
            if (height != null) {
                info.append("videostream_codecpar_height=").append(height).append(';');
            }
            return info.toString();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void runCommand(String[] command, IFFmpegListener listener) {
        exited = false;
        String input = null;
        for (int i = 0; i + 1 < command.length; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
            }
        }
        String output = command.length > 0 ? command[command.length - 1] : null;
        if (input == null || output == null || input.equals(output)) {
            listener.onError("unsupported command");
            return;
        }
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (exited) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            new File(output).delete();
            listener.onError(e.getMessage());
            return;
        }
        if (exited) {
            new File(output).delete();
            listener.onCancel();
            return;
        }
        listener.onProgress(100, 0);
        listener.onFinish();
    }

    public void exit() {
        exited = true;
    }

    public void onClean() {
        exited = false;
    }
}
