/*
 * A mutable record of one download keyed by its url: a state taken from the STATUS constants, the
 * file name inside the cache directory, and byte counts for what is on disk and for the whole
 * file. The download pipeline updates the same instance and posts it to views, so each post
 * carries its latest values.
 */
package app.download.task;

public class DownloadTask {

    public static final String STATUS_WAIT = "wait";
    public static final String STATUS_DOWNLOAD = "download";
    public static final String STATUS_PAUSE = "pause";
    public static final String STATUS_CANCEL = "cancel";
    public static final String STATUS_OVER = "over";
    public static final String STATUS_ERROR = "error";

    /**
     * Stored as totalSize when the server gives no usable length; it makes the range request
     * open-ended and skips the finished-file check.
     */
    public static final long UNKNOWN_SIZE = -1L;

    public String state;
    public String fileName;
    public String url;
    /**
     * Bytes already in the file, counting earlier runs, and updated after every chunk.
     */
    public long downloadedSize;
    public long totalSize;

    /**
     * Leaves state null until the subscriber receives the first progress item.
     */
    public DownloadTask(String url) {
        this.url = url;
    }

    public String getState() {
        return state;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public DownloadTask(String url, String state) {
        this.url = url;
        this.state = state;
    }
}
