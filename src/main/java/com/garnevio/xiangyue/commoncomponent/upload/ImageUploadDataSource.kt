package com.garnevio.xiangyue.commoncomponent.upload

import androidx.lifecycle.MutableLiveData
import app.im.api2.ImageUploadHelper
import app.upload.bridge.Resource
import java.io.File

/**
 * Uploads a local file (picture, video, voice) to the upload service and posts the result to
 * [resultLiveData] on the main thread: SUCCESS with the file's URL, or ERROR with the message.
 */
class ImageUploadDataSource {

    val resultLiveData = MutableLiveData<Resource<String>>()

    /** The same result under the name the profile editor observes. */
    val uploadResult: MutableLiveData<Resource<String>> get() = resultLiveData

    fun uploadImage(path: String) = upload(path)

    fun uploadVideo(path: String) = upload(path)

    fun uploadMp4(path: String) = upload(path)

    fun uploadMp3(path: String) = upload(path)

    fun upload(path: String) {
        ImageUploadHelper.uploadImage(File(path)).subscribe({ response ->
            val url = response.data?.url
            resultLiveData.value = if (response.isSuccess() && !url.isNullOrEmpty()) {
                Resource.success(url)
            } else {
                Resource.errorMessage(response.errorMsg, null)
            }
        }, {
            resultLiveData.value = Resource.errorMessage(it.message, null)
        })
    }
}
