package com.garnevio.xiangyue.commoncomponent.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.im.api2.ImageUploadHelper
import com.garnevio.xiangyue.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * Uploads one picture while shown and reports its URL (or the failure) to the listener, then
 * closes. [scene] tells the caller's kind of picture.
 */
class ImageUploadDialog : DialogFragment() {

    interface FileUploadListener {
        fun onSuccess(url: String?)
        fun onFail()
    }

    private var listener: FileUploadListener? = null
    private var subscription: Subscription? = null

    fun setUploadListener(listener: FileUploadListener): ImageUploadDialog {
        this.listener = listener
        return this
    }

    /** The same result callback under the names the person-image page uses. */
    interface UploadDialogCallback {
        fun onSuccess(url: String?)
        fun onFailure()
    }

    fun setCallback(callback: UploadDialogCallback): ImageUploadDialog = setUploadListener(object : FileUploadListener {
        override fun onSuccess(url: String?) = callback.onSuccess(url)
        override fun onFail() = callback.onFailure()
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.layout_dialog_upload, container, false)

    override fun onStart() {
        super.onStart()
        if (subscription != null) return
        val path = arguments?.getString(KEY_PATH).orEmpty()
        subscription = ImageUploadHelper.uploadImage(File(path))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.isSuccess()) listener?.onSuccess(response.data?.url) else listener?.onFail()
                dismissAllowingStateLoss()
            }, {
                listener?.onFail()
                dismissAllowingStateLoss()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    companion object {
        private const val KEY_PATH = "path"
        private const val KEY_SCENE = "scene"

        fun newInstance(path: String, scene: Int): ImageUploadDialog = ImageUploadDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_PATH, path)
                putInt(KEY_SCENE, scene)
            }
        }
    }
}
