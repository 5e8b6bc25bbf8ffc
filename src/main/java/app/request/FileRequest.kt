/*
 * Wraps a file to upload plus optional query pairs that FileRequestBuilder appends to the URL.
 */
package app.request

import app.log.IkLog
import java.io.File

/**
 * 默认文件上传
 */
open class FileRequest(
        val file: File
){

    constructor(file: File, queries: Map<String, String>?) : this(file) {
        this.queries = queries
    }

    init {
        // A missing file is only logged, not thrown, so construction still succeeds.
        if (!file.exists()) {
            "file $file not exist!!!".let {
                IkLog.errorThrowable(IllegalArgumentException(it), it)
            }
        }
    }
    /**
     * Url上面拼接的了KV
     */
    var queries: Map<String, String>? = null
}
