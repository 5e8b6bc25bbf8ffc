/*
 * Caches MP4 files under a folder in the app's internal files directory and finds them there.
 * downloadMp4 and preloadMp4 skip null or empty URLs and check for an existing entry. When the
 * entry is missing, each queues the url with Mp4DownloadManager. downloadMp4 also starts a
 * FileDownloader transfer and deletes the entry if that transfer fails. findMp4File scans a
 * directory for a file ending in mp4, and getCacheDir builds the cache root both download methods
 * use.
 */
package app.media;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import app.digest.DigestUtils;
import app.download.task.Mp4DownloadManager;
import app.log.AppLog;
import app.user.AppContext;
import app.util.StringUtils;

import java.io.File;

/**
 * Mp4Cache
 */

public class Mp4Cache {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String VIDEO_EXTENSION = ".mp4";
    public static final String CACHE_DIR_NAME = "mp4_resource";

    /**
     * 根据url 下载 mp4 并且进行缓存
     * @param url
     */
    public static void downloadMp4(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 8291, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        if(StringUtils.isNullOrEmpty(url)){
            return;
        }
        AppLog.logError("KK", "mp4文件下载:"+ url);
        // The entry name is the digest string of the whole url rather than its last segment.
        String fileName = DigestUtils.encodeString(url);
        String cacheDir = getCacheDir();
        final String filePath = cacheDir + File.separator + fileName;
        final File cacheFile = new File(filePath);
        // An existing entry skips both downloads; only the log line runs.
        if (!cacheFile.exists()) {
            // The url is also queued with Mp4DownloadManager, in addition to the FileDownloader
            // download below.
            Mp4DownloadManager.getInstance().download(url);
            // filePath is passed as the target directory with an empty file name. FileDownloader
            // therefore creates that path as a directory and writes the file inside it, named
            // after the url's last segment.
            FileDownloader.getInstance().download(url, filePath, new FileDownloader.DownloadCallback() {

                public static ChangeQuickRedirect changeQuickRedirect;
                @Override
                public void onError() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8625, new Class[0], Void.class).isSupported) {
                        return;
                    }
                    try {
                        // Removing the entry lets the next call retry instead of treating it as
                        // cached. A thrown error here is only logged.
                        if (cacheFile.exists()) {
                            cacheFile.delete();
                        }
                    } catch (Exception e) {
                        AppLog.logError("KK", "删除缓存失败");
                    }
                }

                // Progress updates are ignored.
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onSuccess(String path) {
                    if (PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 8624, new Class[]{String.class}, Void.class).isSupported) {
                        return;
                    }
                    AppLog.logError("KK", "文件下载成功:" + path);
                }
            });
        } else {
            AppLog.logError("KK", "MP4文件存在，不下载");
        }
    }

    /**
     * Only queues Mp4DownloadManager. The existence check uses the last url segment, not the digest,
     * e.g. ".../v/a.mp4" checks mp4_resource/a.mp4.
     */
    public static void preloadMp4(String url) {
        if (PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 8292, new Class[]{String.class}, Void.class).isSupported) {
            return;
        }
        if(StringUtils.isNullOrEmpty(url)){
            return;
        }
        AppLog.logError("RMDownloadManager", "mp4文件下载:"+ url);
        String fileName = getFileName(url);
        String cacheDir = getCacheDir();
        final String filePath = cacheDir + File.separator + fileName;
        final File cacheFile = new File(filePath);
        if (!cacheFile.exists()) {
            Mp4DownloadManager.getInstance().download(url);
        } else {
            AppLog.logError("RMDownloadManager", "文件存在，不下载");
        }
    }

    /**
     *  在缓存目录中查询mp4文件
     * @param xmlPath
     * @return
     */
    public static String findMp4File(String xmlPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{xmlPath}, null, changeQuickRedirect, true, 8294, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        String mp4FilePath = "";
        // Returns null when xmlPath does not exist. Returns "" when it exists but holds no match,
        // or is a plain file, for which listFiles returns null. Otherwise returns the absolute
        // path of the first listed child whose name matches.
        File file = new File(xmlPath);
        if(file.exists()){
           File[] files = file.listFiles();
           if(files != null && files.length > 0){
               for (File file1 : files) {
                   // Only these two exact suffixes match, so "clip.Mp4" is skipped, while a name
                   // such as "xmp4" without a dot still matches.
                   if(file1.getName().endsWith("mp4") || file1.getName().endsWith("MP4")){
                       mp4FilePath = file1.getAbsolutePath();
                       break;
                   }
               }
           }
        } else {
            mp4FilePath = null;
        }
        return mp4FilePath;
    }
    
    public static String getFileName(String url){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 8295, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Takes the text after the last '/', e.g. "a/b/c.mp4" gives "c.mp4". With no slash,
        // lastIndexOf gives -1 and the whole url comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 获取mp4文件缓存目录
     * @return
     */
    public static String getCacheDir() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 8293, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Rebuilt on every call from the app context's internal files directory plus
        // CACHE_DIR_NAME; this method does not create the folder.
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + CACHE_DIR_NAME;
    }
}
