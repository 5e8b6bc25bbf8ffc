package com.garnevio.xiangyue.commoncomponent.upload.listener

/** The end of one file upload: the file's url, or a failure. */
interface FileUploadListener {
    fun onSuccess(url: String?)

    fun onFailure()
}
