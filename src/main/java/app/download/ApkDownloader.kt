/*
 * Downloads an APK through the system DownloadManager, reports progress as a stream of
 * percentages, and installs the file when that stream completes. startDownload enqueues the
 * request, stores its id in the shared downloadId and sets downloadState to 1. pollProgress
 * queries that id every 200 ms and delivers distinct percentages on the main thread until one
 * reaches 100. DownloadObserver subscribes to that stream, and its onComplete installs the file
 * found under the same stored id, so a second startDownload replaces the id that both steps use.
 */
package app.download

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.UserHandle
import app.log.IkLog
import app.util.InstallUtils
import app.util.VersionParser
import com.garnevio.xiangyue.rmbasecomponent.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit

object ApkDownloader {
    /**
     * The saved name is this prefix plus the version code, so code 12 gives wow_12.apk in the
     * app's external files directory.
     */
    private const val UPDATE_APK_NAME = "wow_"

    private const val DEFAULT_SUBSCRIBE_INTERVAL = 200

    /**
     * Holds the id returned by enqueue and is read by both progress polling and installation. It
     * stays 0 until the first download starts.
     */
    private var downloadId = 0L

    /**
     * 0 未下载
     * 1 下载中
     */
    var downloadState = 0

    fun startDownload(context: Context, url: String): Observable<Int> {
        val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setTitle(context.resources.getString(R.string.xiangyue_app_name))
        request.setDestinationInExternalFilesDir(context, null, UPDATE_APK_NAME + VersionParser.getAppVersionCode() + ".apk")
        downloadId = downloadManager.enqueue(request)
        downloadState = 1
        return pollProgress(context)
    }

    private fun pollProgress(context: Context): Observable<Int> {
        // With an initial delay of 0 the first query runs at once. takeUntil still emits the value
        // that reaches 100 and then completes the stream.
        return Observable.interval(0, DEFAULT_SUBSCRIBE_INTERVAL.toLong(), TimeUnit.MILLISECONDS, Schedulers.io())
                .map { queryProgress(context, downloadId) }
                .takeUntil { progress -> progress >= 100 }
                .distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Calls the static UserHandle.getCallingUserId by reflection and returns 0 if the lookup or
     * the call throws one of the caught exceptions.
     */
    private fun callingUserId(): Int {
        try {
            val clazz = UserHandle::class.java
            val method = clazz.getMethod("getCallingUserId")
            return method.invoke(UserHandle::class.java) as Int
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Computes the percentage from bytes so far over total bytes, so 3,000,000 of 12,000,000 gives
     * 25. A failed status throws IOException, which reaches subscribers as onError.
     */
    private fun queryProgress(context: Context, id: Long): Int {
        var result = 0
        val query = DownloadManager.Query().setFilterById(id)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val c = manager.query(query)
        if (c != null) {
            try {
                if (c!!.moveToFirst()) {
                    if (c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        downloadState = 0
                        throw IOException("download failed")
                    }
                    val downloadedBytes = c!!.getInt(c!!.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                    val totalBytes = c!!.getInt(c!!.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    return (downloadedBytes * 1.0f / totalBytes * 100).toInt()
                }
            } finally {
                c.close()
            }
        }
        // Reached when the cursor is null or has no row for this id. It reports 0 and marks the
        // state idle.
        downloadState = 0
        return result
    }

    fun installDownloadedFile(context: Context) {
        val query = DownloadManager.Query().setFilterById(downloadId)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val c = manager.query(query)
        if (c != null) {
            try {
                if (c!!.moveToFirst()) {
                    val fileUri = c!!.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                    IkLog.logError("install", "begin install:" + fileUri)
                    // chmod gets the path part of the file URI, falling back to the whole string
                    // when the URI has no path.
                    makeExecutable(Uri.parse(fileUri).path ?: fileUri)
                    InstallUtils.install(context, fileUri)
                }
            } finally {
                c.close()
            }
        }
    }

    /**
     * Runs chmod 755 as a separate process without waiting for it to finish. Exec failures are
     * only printed.
     */
    fun makeExecutable(filePath: String) {
        val cmd = arrayOf("chmod", "755", filePath)
        val runtime = Runtime.getRuntime()
        try {
            runtime.exec(cmd)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    open class DownloadObserver(var appContext: Context) : Observer<Any> {

        override fun onSubscribe(d: Disposable) {

        }

        /**
         * The cast holds because the stream from startDownload emits only Int values.
         */
        override fun onNext(value: Any) {
            val progress = value as Int
            onProgress(progress)
        }

        open fun onProgress(progress: Int) {

        }

        override fun onError(e: Throwable) {
            IkLog.error(e.message)
        }

        override fun onComplete() {
            installDownloadedFile(appContext)
            downloadState = 0
        }
    }
}
