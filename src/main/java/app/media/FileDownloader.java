/*
 * Downloads a URL to a file with OkHttp and reports failure, progress and success to a callback.
 * downloadFile enqueues the request. OkHttp's callback then streams the body to disk on its own
 * thread and posts MSG_FAILURE, MSG_PROGRESS or MSG_SUCCESS messages to the handler. The handler
 * calls the stored listener on its own thread. The listener sits in one instance field that each
 * downloadFile call overwrites, and getInstance hands out one shared downloader. Each method first
 * offers its call to PatchProxy, which can supply the result and skip the body.
 */
package app.media;

import android.os.Handler;
import android.os.Message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http文件下载
 */

public class FileDownloader {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static FileDownloader instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static FileDownloader getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 7949, new Class[0], FileDownloader.class);
        if (proxy.isSupported) {
            return (FileDownloader) proxy.result;
        }
        if (instance == null) {
            instance = new FileDownloader();
        }
        return FileDownloader.instance;
    }

    public static final int MSG_FAILURE = 0;  //下载失败
    public static final int MSG_PROGRESS = 1; //下载中
    public static final int MSG_SUCCESS = 2;  //下载完成

    /**
     * One client serves every download this instance starts.
     */
    public final OkHttpClient httpClient = new OkHttpClient();

    public interface DownloadCallback {
        //下载成功 文件下载成功以后返回文件路径
        void onSuccess(String path);

        //下载失败
        void onError();

        void onProgress(int progress);
    }

    /**
     * The handler reads this field when each message arrives, so messages go to whichever listener
     * was set most recently, not necessarily the one passed with their download.
     */
    public DownloadCallback listener;

    public void download(String url, String dir, DownloadCallback listener) {
        if (PatchProxy.proxy(new Object[]{url, dir, listener}, this, changeQuickRedirect, false, 7950, new Class[]{String.class, String.class, DownloadCallback.class}, Void.class).isSupported) {
            return;
        }
        // An empty fileName makes downloadFile name the file after the last segment of the url.
        downloadFile(url, dir, "", listener);
    }

    public void downloadFile(final String url, final String dirPath, final String fileName, final DownloadCallback listener) {
        if (PatchProxy.proxy(new Object[]{url, dirPath, fileName, listener}, this, changeQuickRedirect, false, 7951, new Class[]{String.class, String.class, String.class, DownloadCallback.class}, Void.class).isSupported) {
            return;
        }
        this.listener = listener;
        Request request = new Request.Builder().url(url).build();
        Call call = httpClient.newCall(request);
        // enqueue runs the request on OkHttp worker threads, so onFailure and onResponse never
        // call the listener directly; they only post messages.
        call.enqueue(new Callback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(Call call, IOException e) {
                if (PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, 7978, new Class[]{Call.class, IOException.class}, Void.class).isSupported) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                getHandler(FileDownloader.this).sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 7979, new Class[]{Call.class, Response.class}, Void.class).isSupported) {
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // Any exception inside this block is caught and a failure message is sent to the
                // listener.
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is raised as an exception, so it takes the same failure
                    // path as I/O errors, before any output file is opened.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // 储存下载文件的目录
                    String path = callEnsureDirectory(FileDownloader.this, dirPath);
                    // Used only as the denominator of the progress percentage.
                    long total = response.body().contentLength();
                    // With fileName empty, e.g. url ".../media/clip.mp4" is saved as clip.mp4
                    // inside the ensured directory.
                    File file = new File(path, fileName.isEmpty() ? callExtractFileName(FileDownloader.this, url) : fileName);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes written so far, e.g. sum 1024 of total 4096 gives
                        // 0.25 * 100 = 25. A message is posted after every buffer, so the same
                        // value can repeat many times.
                        int progress = (int) (sum * 1.0f / total * 100);
                        Message msg = Message.obtain();
                        msg.what = MSG_PROGRESS;
                        msg.obj = progress;
                        getHandler(FileDownloader.this).sendMessage(msg);
                    }
                    // Success is posted only after end of stream is reached and the output is
                    // flushed.
                    fos.flush();
                    Message msg = Message.obtain();
                    msg.what = MSG_SUCCESS;
                    msg.obj = file.getAbsolutePath();
                    getHandler(FileDownloader.this).sendMessage(msg);
                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = MSG_FAILURE;
                    getHandler(FileDownloader.this).sendMessage(msg);
                } finally {
                    // Both streams are closed whatever happened, and close errors are ignored so
                    // they cannot replace the result already posted.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

        });
    }

    /**
     * The no-argument constructor binds the handler to the Looper of the thread that constructs
     * the FileDownloader, so listener callbacks run on that thread.
     */
    public Handler handler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9028, new Class[]{Message.class}, Void.class).isSupported) {
                return;
            }
            super.handleMessage(msg);
            // Any what value other than the three constants is ignored.
            switch (msg.what) {
                case MSG_FAILURE:
                    listener.onError();
                    break;
                case MSG_PROGRESS:
                    listener.onProgress((Integer) msg.obj);
                    break;
                case MSG_SUCCESS:
                    listener.onSuccess((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * 确保该目录存在，如果没有就创建该目录
     *
     * @param path
     * @return
     * @throws IOException
     */
    private String ensureDirectory(String path) throws IOException {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 7953, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        File file = new File(path);
        // mkdirs returns false both when the directory already exists and when it cannot be made.
        // In either case createNewFile is tried, which does nothing if the path exists, and the
        // absolute path is returned regardless.
        if (!file.mkdirs()) {
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    private String extractFileName(String url) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 7952, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // With no '/' in the url, lastIndexOf gives -1 and the whole url is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * These static helpers let the anonymous callback reach this instance's handler and private
     * methods.
     */
    public static Handler getHandler(FileDownloader downloader) {
        return downloader.handler;
    }

    public static String callEnsureDirectory(FileDownloader downloader, String path) throws IOException {
        return downloader.ensureDirectory(path);
    }

    public static String callExtractFileName(FileDownloader downloader, String url) {
        return downloader.extractFileName(url);
    }
}
