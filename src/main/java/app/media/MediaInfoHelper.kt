/*
 * Gathers size and metadata for media files. Sizes come from summing available() counts over a
 * file or directory tree, and duration, dimensions and rotation come from a MediaMetadataRetriever
 * released after each use. extractMediaInfo combines both into one MediaInfo.
 */
package app.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.log.IkLog
import java.io.File
import java.io.FileInputStream

object MediaInfoHelper {
  val TAG = MediaInfoHelper::class.java.simpleName

  private fun getSingleFileSize(file: File): Long {
    var size: Long = 0 //初始化 文件大小为0
    if (file.exists()) {
      var fis: FileInputStream? = null //文件流
      fis = FileInputStream(file)
      try {
        // available() returns an Int, so a single file's reported size is capped at Int.MAX_VALUE
        // bytes.
        size = fis.available().toLong() //获取大小
      } finally {
        fis.close()
      }
    } else {
      // A missing file is created empty as a side effect and reports size 0.
      file.createNewFile() //如果文件不存在就创建
      IkLog.logError(TAG, "获取文件大小不存在!")
    }
    return size
  }

  //递归计算文件夹中所有文件大小
  private fun getDirectorySize(file: File): Long {
    var size: Long = 0
    val flist = file.listFiles()

    for (i in flist.indices) { //判断是单个文件还是文件夹
      if (flist[i].isDirectory) {
        // 如果是文件夹 就进入文件夹 调用本身方法 递归
        size += getDirectorySize(flist[i])
      } else {
        //计算大小
        size += getSingleFileSize(flist[i])
      }
    }

    return size
  }

  /**
   * 递归获取媒体大小
   */
  fun getPathSize(path: String?): Long {
    var size: Long = 0
    val file = File(path)
    try {
      if (file.isDirectory) {
        // 如果是文件夹 就进入文件夹 调用本身方法 递归
        size = getDirectorySize(file)
      } else {
        size = getSingleFileSize(file)
      }
    } catch (e: Exception) {
      // On any exception, including one from a nested directory, the result is 0, since size is
      // assigned only on success.
      e.printStackTrace()
      IkLog.logError(TAG, "获取文件大小失败!")
    }

    return size
  }

  //获取视频时长
  fun extractDuration(path: String?): String {
    val mediaMetadataRetriever = MediaMetadataRetriever()
    try {
      if (path != null) {
        mediaMetadataRetriever.setDataSource(path)
      }
      // A missing duration key gives "0"; finally still releases the retriever before the value is
      // returned.
      return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
    } catch (ex: Exception) {
    } finally {
      mediaMetadataRetriever.release()
    }
    // Reached only when setDataSource or extraction threw, so failures give an empty string rather
    // than "0".
    return ""
  }

  fun extractFrame(url: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    try {
      // URLs starting with http are fetched with a fixed User-Agent header; anything else is
      // treated as a local path.
      if (url.startsWith("http")) {
        val headers = HashMap<String, String>()
        headers["User-Agent"] =
            "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1"
        retriever.setDataSource(url, headers)
      } else {
        retriever.setDataSource(url)
      }
      // Exceptions are not caught here and reach the caller, but the retriever is still released.
      return retriever.frameAtTime
    } finally {
      retriever.release()
    }
  }

  fun extractMediaInfo(path: String?): MediaInfo {
    val m = MediaInfo()
    val mediaMetadataRetriever = MediaMetadataRetriever()
    try {
      if (path != null) {
        mediaMetadataRetriever.setDataSource(path)
      }
      // Missing keys fall back to "0" or 0; a non-numeric width or height makes toInt() throw, and
      // the catch returns the partly filled MediaInfo.
      m.duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
      val width =
          mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
              ?.toInt() ?: 0
      val height =
          mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
              ?.toInt() ?: 0
      m.size = getPathSize(path)
      m.rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: "0"
      // Only a rotation of "90" or "270" swaps the sides, so 1920x1080 becomes width 1080 and
      // height 1920. Other rotations keep the raw order.
      if ("90" == m.rotation || "270" == m.rotation) {
        m.width = height
        m.height = width
      } else {
        m.width = width
        m.height = height
      }
    } catch (ex: Exception) {
    } finally {
      mediaMetadataRetriever.release()
    }

    return m
  }

  /**
   * Duration and rotation keep the retriever's raw strings; empty values mean extraction failed
   * before they were set.
   */
  class MediaInfo {
    var duration = ""
    var width = 0
    var height = 0
    var size: Long = 0
    var rotation = ""
  }
}
