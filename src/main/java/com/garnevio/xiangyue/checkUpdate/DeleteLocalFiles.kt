package com.garnevio.xiangyue.checkUpdate

import app.media.ImageLoadUtils
import app.storage.StorageUtils
import app.util.FileUtils
import java.io.File

// Clears the image cache, the audio and app folders and both cache directories
fun deleteLocalFiles(activity: GSSettingVMActivity) {
    ImageLoadUtils.clearCache(activity)
    // Path is built as storage root + "/audio/" + audioDirName.
    val dirName = StorageUtils.getStorageDir() + "/audio/" + FileUtils.audioDirName
    FileUtils.delete(File(dirName), false)
    val defaultDir = StorageUtils.getStorageDir() + "/xiangyue/"
    FileUtils.delete(File(defaultDir), false)
    FileUtils.delete(activity.cacheDir, false)
    // externalCacheDir is null when shared storage is unavailable.
    FileUtils.delete(activity.externalCacheDir, false)
}
