// Stand-in for RxFFmpeg's io.microshow.rxffmpeg.RxFFmpegInvoke (its work is in a native ffmpeg
// library that can't run here). runCommand takes an "ffmpeg ... -i <input> ... <output>" command and
// copies the input file to the output unchanged, reporting progress 100 and then finish.
package io.microshow.rxffmpeg;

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

    public int runCommand(String[] command, IFFmpegListener listener) {
        exited = false;
        String input = null;
        for (int i = 0; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
            }
        }
        String output = command[command.length - 1];
        if (input == null) {
            if (listener != null) listener.onError("no input");
            return 1;
        }
        try (InputStream in = new FileInputStream(new File(input)); OutputStream out = new FileOutputStream(new File(output))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (exited) {
                    if (listener != null) listener.onCancel();
                    return 1;
                }
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            if (listener != null) listener.onError(e.getMessage());
            return 1;
        }
        if (listener != null) {
            listener.onProgress(100, 0);
            listener.onFinish();
        }
        return 0;
    }

    public void exit() {
        exited = true;
    }

    public void onClean() {
    }
}
