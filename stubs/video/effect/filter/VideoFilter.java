/*
 * Stand-in for the beauty-filter library (video.effect.filter): its work is GL rendering of the
 * camera frames with a beauty bundle, which can't run here. It keeps the shared filter objects the
 * stream manager hands to the video engine and copies a bundle out of the assets like the real one.
 */
package video.effect.filter;

import android.content.Context;

import com.garnevio.xiangyue.commoncomponent.utils.stream.filter.VideoFilterGLTex2D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import im.zego.zegoexpress.callback.IZegoEventHandler;

public class VideoFilter {

    public static VideoFilterGLTex2D.ProcessHandlerListener processCallback;
    public static VideoFilterGLTex2D filter;
    public static IZegoEventHandler eventHandler;

    private static VideoFilter instance;

    private boolean started;

    public static synchronized VideoFilter getInstance(Context context) {
        if (instance == null) {
            instance = new VideoFilter();
        }
        return instance;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    /** Where the effect bundles are copied to. */
    public static String getExternalFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** Copies an asset into {@link #getExternalFilesPath}; false when the asset can't be read. */
    public static boolean copyAssetFile(Context context, String name) {
        File out = new File(getExternalFilesPath(context), name);
        try (InputStream in = context.getAssets().open(name); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                os.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
