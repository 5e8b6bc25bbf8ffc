/*
 * Shrinks an image file with Luban on the IO dispatcher and emits one resulting file as a Flow,
 * while a callback overload collects it in a lifecycle scope and reports status codes. Files at or
 * under the KB threshold pass through unchanged.
 */
package com.garnevio.xiangyue.rmbasecomponent.obbeto

import androidx.lifecycle.LifecycleCoroutineScope
import app.storage.StorageUtils
import app.support.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import top.zibin.luban.Luban
import java.io.File

const val  COMPRESS_START   = 0
const val  COMPRESS_SUCCESS = 1
const val  COMPRESS_FAILE   = 2

//默认使用Luban缩放工具
@Suppress("BlockingMethodInNonBlockingContext")
fun compressImg(file: File,minFileSize : Int=1024): Flow<File> = flow<File> {
    // Integer KB, so a 2047-byte file with threshold 1 counts as 1 and is not compressed.
    val filesize = (file.length()/1024)
    if (filesize>minFileSize){
        val compressFunc = { orgFile: File? ->
            val list = Luban.with(AppContext.getApplication())
                .load(orgFile)
                .setTargetDir(StorageUtils.getStorageDir())
                .ignoreBy(minFileSize) //>minFileSize kb 自动压缩
                .get()
            if (list.isNullOrEmpty()) null else list[0]
        }
        // 重复压缩，直到小于 minFileSize 或压缩失败，最多 10 次
        var compressed: File? = file
        var count = 0
        // Each pass recompresses the last output, stopping on null, at or under the threshold, or
        // after 10 passes.
        do {
            compressed = compressFunc(compressed)
            count++
        } while (compressed != null && compressed.length() / 1024f > minFileSize && count < 10)
        if (compressed == null) {
            throw Exception("file:$file compress faile")
        }
        emit(compressed)
    }else {
        emit(file)
    }
}.flowOn(Dispatchers.IO)

fun compressImg(scope: LifecycleCoroutineScope,
                file: File,
                minFileSize : Int=800,
                listener : (path:String?,resultCode:Int)->Unit){
   // Listener gets START, then the path with SUCCESS or the exception message with COMPRESS_FAILE.
   scope.launchWhenCreated {
       compressImg(file,minFileSize)
           .onStart { listener(null, COMPRESS_START) }
           .catch { listener(it.message, COMPRESS_FAILE) }
           .collect {file->
               listener(file.absolutePath, COMPRESS_SUCCESS)
           }
    }
}
