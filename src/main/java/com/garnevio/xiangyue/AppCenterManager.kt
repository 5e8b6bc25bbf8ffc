/*
 * Connects the app to App Center crash and analytics reporting and builds the attachments sent
 * with each crash report. init registers CrashListener, starts App Center, hands native crash
 * setup to Breakpad, and sends one analytics event that carries the device map. While a report is
 * being prepared, the listener calls getErrorAttachments. That method sends the device map plus
 * extra fields as a text attachment and, if today's XYLog_ .xlog file exists, zips it (whole or
 * only its tail) under recorder_log and attaches the zip's bytes. After sending succeeds or fails,
 * the same dated zip is deleted.
 */
package com.garnevio.xiangyue

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import app.support.AppContext
import app.storage.StorageUtils
import app.user.profile.ProfilePresenter
import com.appcenter.google.breakpad.GoogleBreakpadUtils
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.AbstractCrashesListener
import com.microsoft.appcenter.crashes.Crashes
import com.microsoft.appcenter.crashes.ingestion.models.ErrorAttachmentLog
import com.microsoft.appcenter.crashes.model.ErrorReport
import app.atom.model.AtomManager
import app.sysutil.NetworkUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object AppCenterManager {

    /**
     * Built once, on first access to the object, so values such as the network name reflect that
     * moment. Pairs go through toMap, which keeps insertion order, so the text attachment lists
     * fields in this order; a repeated key would replace the earlier value.
     */
    private val deviceInfo: Map<String, String> = mutableListOf<Pair<String, String>>().apply {
        add("APP_NAME" to "xiangyia")
        add("手机型号" to Build.MODEL)
        add("手机品牌" to Build.BRAND)
        add("制造商" to Build.MANUFACTURER)
        add("Android版本号" to Build.VERSION.RELEASE)
        add("CPU型号" to Build.HARDWARE)
        add("CPU支持架构" to Build.SUPPORTED_ABIS.joinToString(","))
        add("RAB" to try {
            NetworkUtils.getNetworkName(AppContext.getApplication())
        } catch (e: Exception) {
            "unknown"
        })
        var nativeLibraryValue = "unknown"
        try {
            val applicationInfo =AppContext.getApplication().packageManager.getApplicationInfo(
                AppContext.getApplication().packageName, PackageManager.GET_SHARED_LIBRARY_FILES
            )
            val nativeLibraryDir = applicationInfo.nativeLibraryDir
            // Only the last path segment is kept, so a directory ending in "/lib/arm64" is stored
            // as "arm64".
            nativeLibraryValue = nativeLibraryDir.substringAfterLast("/")
        } catch (e: Exception) {
        }
        add("Runtime_ABI" to nativeLibraryValue)
        add("cc号" to AtomManager.getInstance().config.cc)
    }.toMap()

    fun init(context: Application) {
        // The listener is registered before AppCenter.start so it is already in place when the
        // Crashes service begins handling reports.
        Crashes.setListener(CrashListener())
        AppCenter.start(context, "<APP_CENTER_APP_SECRET>",
            Analytics::class.java, Crashes::class.java)
        // The callback passed here asks Crashes for the minidump directory and forwards it to
        // Breakpad via onNativeCrash.
        GoogleBreakpadUtils.init(context) { registerNativeCrashListener() }
        Analytics.trackEvent("Mobile",  deviceInfo)
    }

    fun uploadUserId() {
        try {
            // Only a positive uid is sent; zero or negative leaves the user id unset, and any
            // exception from the profile lookup is swallowed.
            if (ProfilePresenter.getInstance().uid > 0) {
                AppCenter.setUserId(ProfilePresenter.getInstance().uid.toString())
            }
        } catch (e: Exception) {
        }
    }

    class CrashListener: AbstractCrashesListener() {
        /**
         * Returning null when building attachments throws lets the report go out without
         * attachments instead of failing.
         */
        override fun getErrorAttachments(report: ErrorReport?): Iterable<ErrorAttachmentLog>? {
            return try {
                AppCenterManager.getErrorAttachments()
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Both outcomes delete the dated zip, so the next report rebuilds it from the current log.
         */
        override fun onSendingFailed(report: ErrorReport?, exception: Exception?) {
            deleteCacheZip()
        }

        override fun onSendingSucceeded(report: ErrorReport?) {
            deleteCacheZip()
        }

    }

    private fun deleteCacheZip() {
        // This name must match the one built in getErrorAttachments; both derive from today's date
        // as XYLog_ followed by eight digits.
        val fileName = "XYLog_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val zipFilePath = StorageUtils.getStorageDir() + "/recorder_log/${fileName}.zip"
        val zipFile = File(zipFilePath);
        if(zipFile.exists()) {
            zipFile.delete()
        }
    }

    private fun getErrorAttachments(): Iterable<ErrorAttachmentLog>? {
        val androidLogFile = "mobile.txt"
        var nativeLibraryValue = "unknown"
        val listOf = LinkedList<ErrorAttachmentLog>()

        // Works on a copy so the added keys never touch the shared deviceInfo; "网络类型" repeats the
        // "RAB" value.
        val mutableMapOf: MutableMap<String, String?> = deviceInfo.toMutableMap()
        mutableMapOf["网络类型"] = mutableMapOf["RAB"]
        var text = "unknown"
        try {
            text = AtomManager.getInstance().config.toString()
        } catch (e: Exception) {
        }
        mutableMapOf["原子参"] = text

        try {
            val applicationInfo =AppContext.getApplication().packageManager.getApplicationInfo(
                AppContext.getApplication().packageName, PackageManager.GET_SHARED_LIBRARY_FILES
            )
            // Here the full directory path is kept, unlike the last segment stored in deviceInfo.
            nativeLibraryValue = applicationInfo.nativeLibraryDir
        } catch (e: Exception) {

        }

        mutableMapOf["nativeLibraryDir"] = nativeLibraryValue
        // Each entry is written as key:value on its own line in mobile.txt; a null value is
        // written as "null".
        val androidLogLog = ErrorAttachmentLog.attachmentWithText(
            mutableMapOf.toList().joinToString("\n"){ "${it.first}:${it.second}"},
            androidLogFile)
        listOf.add(androidLogLog)
        val fileName = "XYLog_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        val zipFilePath = StorageUtils.getStorageDir() + "/recorder_log/${fileName}.zip"
        val xlogFile = File(StorageUtils.getStorageDir() + "/recorder_log/${fileName}.xlog")
        if (xlogFile.exists()) {
            // Size is measured in MiB: a 6.5 MiB log is zipped whole, while at 7 MiB or more only
            // its tail is zipped by read2MToZip, which bounds the attachment size.
            if (xlogFile.length()/1024.0/1024 < 7) {
                zip(listOf(xlogFile), zipFilePath)
                val xlogLog = ErrorAttachmentLog.attachmentWithBinary(
                    getFileAttachmentData(File(zipFilePath)), "${fileName}.zip", "application/octet-stream")
                listOf.add(xlogLog)
            } else {
                read2MToZip(xlogFile, zipFilePath)
                val xlogLog = ErrorAttachmentLog.attachmentWithBinary(
                    getFileAttachmentData(File(zipFilePath)), "${fileName}.zip", "application/octet-stream")
                listOf.add(xlogLog)
            }
        }
        return if (listOf.size > 0 ) listOf else null
    }

    private fun read2MToZip(sourceFile: File, zipFilePath: String) {
        val raf = RandomAccessFile(sourceFile, "r")
        // The caller only reaches this for files of at least 7 MiB, so the offset (5,242,880 bytes
        // before the end) is never negative.
        raf.seek(sourceFile.length() - 5*1024*1024) // Seek to 5MB before the end
        val buffer = ByteArray(5*1024*1024) // Buffer for the last 5MB of data
        raf.read(buffer, 0, buffer.size) // Read the last 5MB of data into the buffer

        val zipFile = createFile(zipFilePath)// Create the zip file
        val ins = buffer.inputStream() // Input stream from the buffer
        var zos: ZipOutputStream? = null
        try {
            val fos = zipFile.outputStream()
            zos = ZipOutputStream(fos)

            // The entry keeps the .xlog name even though it holds only the file's tail.
            val entry = ZipEntry(sourceFile.name) // Create a zip entry with the original file name
            zos.putNextEntry(entry)

            val buffer = ByteArray(1024)
            var len: Int
            while (ins.read(buffer).also { len = it } > 0) {
                zos.write(buffer, 0, len)
            }
            zos.closeEntry()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            raf.close()
            ins.close()
            zos?.close()
        }
    }

    @Throws(IOException::class)
    private fun createFile(filePath: String): File {
        val file = File(filePath)
        val parentFile = file.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    fun registerNativeCrashListener() {
        // thenAccept runs once App Center resolves the directory; a null path is ignored by
        // onNativeCrash.
        Crashes.getMinidumpDirectory().thenAccept {
            onNativeCrash(it)
        }
    }

    fun onNativeCrash(path: String?) {
        path?.let {
            GoogleBreakpadUtils.setupNativeCrashesListener(path)
        }
    }


    @Throws(IOException::class)
    private fun zip(files: List<File>, zipFilePath: String) {
        // An empty list returns before any file is created, while files that don't exist are
        // skipped later, which can leave a zip with no entries.
        if (files.isEmpty()) {
            return
        }

        val zipFile = createFile(zipFilePath)
        var zos: ZipOutputStream? = null
        val buffer = ByteArray(1024)
        var fis: FileInputStream? = null
        try {
            val fos = zipFile.outputStream()
            zos = ZipOutputStream(fos)

            for (file in files) {
                if (!file.exists()) {
                    continue
                }

                val entry = ZipEntry(file.name)
                zos.putNextEntry(entry)

                fis = file.inputStream()

                var len: Int
                while (fis.read(buffer).also { len = it } > 0) {
                    zos.write(buffer, 0, len)
                }

                zos.closeEntry()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {

            if (fis != null) {
                fis.close()
            }
            zos?.close()
        }
    }

    private fun getFileAttachmentData(file: File): ByteArray? {
        var bos: ByteArrayOutputStream? = null
        var fis: FileInputStream? = null
        try {
            // If the file cannot be opened, bos is never created and the method returns null,
            // which attachmentWithBinary then receives as its data.
            fis = FileInputStream(file)
            bos = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var len = 0
            while (-1 != fis.read(buffer).also { len = it }) {
                bos.write(buffer, 0, len)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
            }
            try {
                bos?.close()
            } catch (e: IOException) {
            }
        }
        // Whatever was read before a failure is still returned
        return bos?.toByteArray()
    }
}
