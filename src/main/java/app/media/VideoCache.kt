/*
 * Wraps one HttpProxyCacheServer that serves videos through a local proxy with a disk cache of up
 * to 1 GiB, and manages that cache's files. getCacheDirectory gives the same folder to the proxy
 * and to the size and clear helpers. Before init runs, getProxyUrl returns null, isCached false,
 * and deleteCacheByUrl only logs a failure. getInstance hands out one shared object.
 */
package app.media

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import androidx.media3.common.util.Util
import app.log.IkLog
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File
import java.io.FileInputStream

class VideoCache {
  /**
   * Volatile so a proxy assigned by init on one thread is visible to others.
   */
  @Volatile private var proxyCache: HttpProxyCacheServer? = null
  var userAgent: String? = VideoCache::class.java.simpleName

  private fun deleteCacheFile(file: File) {
    if (file.isFile && file.exists()) {
      val deleteStatus = file.delete()
      IkLog.logError(VideoCache::class.java.simpleName, "删除视频缓存：${file.path}\t删除状态：$deleteStatus")
    }
  }

  private fun getExternalCacheDir(context: Context): File? {
    // Uses app-specific external storage under "Cache"; returns null if unavailable or not
    // creatable, so the caller falls back.
    val cacheDir = context.getExternalFilesDir("Cache") ?: return null
    if (!(cacheDir.exists() || cacheDir.mkdirs())) {
      return null
    }
    return cacheDir
  }

  private fun readStorageState(): String {
    try {
      // A NullPointerException here is swallowed; the empty string then fails the MEDIA_MOUNTED
      // check.
      return Environment.getExternalStorageState()
    } catch (ignored: NullPointerException) {
    }
    return ""
  }

  private fun createProxyCache(context: Context): HttpProxyCacheServer =
      HttpProxyCacheServer
          .Builder(context)
          .cacheDirectory(getCacheDirectory(context))
          .maxCacheSize(1024L * 1024 * 1024) // 1GiB
          .build()

  private fun getFileSize(file: File): Long {
    var size: Long = 0
    if (file.exists()) {
      FileInputStream(file).use { fis -> size = fis.available().toLong() }
    }
    return size
  }

  //递归计算文件夹中所有文件大小
  private fun getDirectorySize(file: File): Long {
    var size: Long = 0
    // An unlistable directory counts as 0, and a failing file also counts 0, so one bad entry does
    // not abort the sum.
    val flist = file.listFiles() ?: return size

    for (element in flist) { //判断是单个文件还是文件夹
      size += if (element.isDirectory) { // 如果是文件夹 就进入文件夹 调用本身方法 递归
        getDirectorySize(element)
      } else {
        //计算大小
        try {
          getFileSize(element)
        } catch (e: Exception) {
          e.printStackTrace()
          0L
        }
      }
    }
    return size
  }

  fun clearCache(context: Context) {
    val cacheDir = getCacheDirectory(context)
    if (!cacheDir.exists()) {
      return
    }

    val files = cacheDir.listFiles()
    if (files.isNullOrEmpty()) {
      return
    }

    // Only plain files directly inside the Video folder are deleted; subdirectories stay because
    // deleteCacheFile checks isFile.
    files.forEach { deleteCacheFile(it) }
  }

  fun deleteCacheByUrl(url: String) {
    try {
      // Calls the proxy's declared method g with the URL and deletes the returned File; any
      // reflection, cast or null failure is logged instead of thrown.
      val method = HttpProxyCacheServer::class.java.getDeclaredMethod("g", String::class.java)
      method.isAccessible = true
      val fm = method.invoke(proxyCache, url) as File
      method.isAccessible = false
      IkLog.logError("删除缓存", "" + fm.delete())
    } catch (e: Exception) {
      IkLog.error("删除缓存失败")
    }
  }

  /**
   * 视频缓存路径
   * @param context Context
   * @return File
   */
  @SuppressLint("SdCardPath")
  fun getCacheDirectory(context: Context): File {
    var file: File? = null
    // Fallback order: external app cache when mounted, then context.cacheDir, then a fixed
    // /data/data path; the result is always its Video subfolder.
    val externalStorageState = readStorageState()
    if (Environment.MEDIA_MOUNTED == externalStorageState) {
      file = getExternalCacheDir(context)
    }

    if (file == null) {
      file = context.cacheDir
    }

    if (file == null) {
      val cacheDirPath = "/data/data/${context.packageName}/cache/"
      file = File(cacheDirPath)
    }
    return File(file, VIDEO_DIR)
  }

  /**@return 本地存储的视频缓存文件大小 */
  fun getCacheSize(context: Context): Long {
    val fileDir = getCacheDirectory(context)
    var size: Long = 0
    try {
      // If the folder does not exist yet, isDirectory is false and getFileSize returns 0 for the
      // missing file.
      size = if (fileDir.isDirectory) {
        getDirectorySize(fileDir)
      } else {
        getFileSize(fileDir)
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return size
  }

  /**
   * 获取视频代理地址
   * @param originalUrl String 原始地址
   * @return String? 代理地址
   */
  fun getProxyUrl(originalUrl: String): String? {
    return proxyCache?.getProxyUrl(originalUrl)
  }

  /**
   * 初始化VideoCache，此方法必须在所有使用前调用
   * @param context Context
   * @param userAgent String User-Agent
   */
  @SuppressLint("UnsafeOptInUsageError")
  fun init(context: Context, userAgent: String) {
    proxyCache = createProxyCache(context)
    this.userAgent = Util.getUserAgent(context, userAgent)
  }

  /**
   * 判读某条视频是否已缓存
   * @param originalUrl String 视频原始地址
   * @return Boolean
   */
  fun isCached(originalUrl: String): Boolean {
    return proxyCache?.isCached(originalUrl) ?: false
  }

  companion object {
    const val VIDEO_DIR = "Video"

    @Volatile private var instance: VideoCache? = null

    fun getInstance(): VideoCache {
      // The unlocked read is quick once created; the second check inside synchronized stops two
      // threads from each building an instance.
      return instance ?: synchronized(this) { instance ?: VideoCache().also { instance = it } }
    }
  }
}
