/*
 * Screen where the signed-in user keeps up to ten chat pictures in a two-column grid, loaded from
 * GSUserApi. Adding runs a chain: pick from album or camera, compress, upload the file through
 * ImageUploadDataSource, submit the returned URL, then reload the whole list. Deleting starts in
 * the photo-list screen, whose returned URL is mapped back to a piclist index in onActivityResult.
 * piclist is changed only on the main thread after each IO call returns. initView must run first,
 * because it creates waitUploadDialog and the adapter that later callbacks use.
 */
package com.garnevio.xiangyue.rmusercomponent.view.chat.view.picture

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.dialog.WaitUploadDialog
import com.garnevio.xiangyue.commoncomponent.http.RetrofitErrorHandler
import com.garnevio.xiangyue.commoncomponent.routerparam.PhotoListParams
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.upload.ImageUploadDataSource
import com.garnevio.xiangyue.commoncomponent.upload.listener.FileUploadListener
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import app.view.click.throttledClicks
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import com.garnevio.xiangyue.repository.source.api.ChatDel
import com.garnevio.xiangyue.repository.source.api.ChatPic
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UpLoadChat
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.http.Status
import app.obbeto.engine.Failed
import app.obbeto.engine.Success
import com.garnevio.xiangyue.rmbasecomponent.obbeto.launchCompressImg
import com.garnevio.xiangyue.rmbasecomponent.obbeto.openAlbum
import com.garnevio.xiangyue.rmbasecomponent.obbeto.takePhoto
import app.util.AppConfig
import app.util.CommonToast
import app.util.StringUtils
import com.garnevio.xiangyue.rmusercomponent.R
import app.chat.adapter2.ChatPicAdapter
import com.garnevio.xiangyue.rmusercomponent.view.dialog.UploadDialog
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.java.KoinJavaComponent

@Route(path = "/user/chat/pic")
class GSUserChatPictureActivity : BaseActivity() {
    /**
     * Lazy, so the ViewStub is inflated once, on first access in initView; later accesses reuse
     * the inflated view instead of inflating the stub again.
     */
    private val emptyView: View by lazy { findViewById<ViewStub>(R.id.viewStub).inflate() }
    lateinit var chatPicAdapter: ChatPicAdapter
    var piclist = mutableListOf<ChatPic>()
    /**
     * Holds the URLs of piclist in the same order, so a URL returned from the photo list maps back
     * to a piclist index.
     */
    var stringList = mutableListOf<String>()
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    /**
     * Read once when the activity is constructed; when null, every API call below is skipped and
     * its result is null.
     */
    val uid = (ProfilePresenter.getInstance().getUserInfo() as UserProfile?)?.uid
    /**
     * Read once at construction, so a config change during the screen's life has no effect here.
     */
    private val isProhibitEditInformation =
        AppConfig.getInstance().get(AppConfig.keys.isProhibitEditInformation, false)
    lateinit var waitUploadDialog: WaitUploadDialog
    /**
     * Set by dealImg and cleared by both upload listener callbacks; while true, a second upload is
     * refused.
     */
    var isUploading = false
    var imageUploadDataSource: ImageUploadDataSource = ImageUploadDataSource()
    var filePath = ""


    /**
     * Shows the dialog and sets the flag before starting the upload; the result comes back through
     * resultLiveData, observed in initView.
     */
    private fun dealImg(path: String) {
        if (isUploading) {
            CommonToast.showShort("数据上传中，请稍等")
        } else {
            waitUploadDialog.show()
            isUploading = true
            imageUploadDataSource.uploadImage(path)
        }
    }


    private fun initRecycleView() {
        // getChatPics runs only up to its IO switch here and touches chatPicAdapter after
        // resuming, by which time the adapter below has been assigned.
        getChatPics()
        chatPicAdapter = ChatPicAdapter(this, 5, piclist)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = chatPicAdapter
            layoutManager = GridLayoutManager(this@GSUserChatPictureActivity, 2)
            setHasFixedSize(true)
        }
        chatPicAdapter.setOnItemClickListener(object : ChatPicAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Rebuilt on each click so the indexes match the current piclist; for example urls
                // [a, b, c], a returned "b" gives index 1.
                stringList.clear()
                for (pic in piclist)
                    stringList.add(pic.url)
                val param = PhotoListParams(
                    true, true, position, photoListRequestCode, 0,
                    stringList
                )
                jumpService.jumpToPhotoList(this@GSUserChatPictureActivity, param)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_pic
    }

    companion object {
        /**
         * Used both to open the photo list and to recognise its result in onActivityResult.
         */
        const val photoListRequestCode = 10001

    }

    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * No synchronisation, since it is used only from click callbacks on the main thread.
     */
    private val jumpService by lazy(LazyThreadSafetyMode.NONE) { get<SGJumpService>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (photoListRequestCode == requestCode) {
            if (data != null && data.hasExtra("url")) {
                var remove: String = data.getStringExtra("url") ?: ""
                // indexOf returns the first match; an unknown URL gives -1, so piclist[-1] throws
                // inside the delete coroutine and DeleteErrorHandler shows its toast.
                deletChatPic(stringList.indexOf(remove))
            }
        }
    }

    private fun initView() {
        waitUploadDialog = WaitUploadDialog(this)
        findViewById<View>(R.id.layout_title).findViewById<TextView>(R.id.include_tv_title).text =
            "照片图集"
        emptyView.findViewById<TextView>(R.id.tv_empty_tip).text = "点击下方添加按钮创建照片吧~"
        emptyView.findViewById<TextView>(R.id.tv_empty_title).text = "暂无照片"
        // The img src is the drawable resource id, which the image getter below parses back into
        // an int.
        val text =
            "    <img src='${R.drawable.icon_tishi}'><font color=\"#999999\" size = '24px' font-weight ='400' line-height='39px'>    温馨提示：请遵守文明公约进行添加，若有违规、无意义、低质量等照片将视情节严重予以删除内容、封禁帐号等处理。</font>"
        emptyView.findViewById<TextView>(R.id.tv_hint_one).text =
            Html.fromHtml(text, { source ->
                val drawable = resources.getDrawable(source.toInt(), null)
                // Bounds must be set, or the drawable has no size and is not drawn in the text.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable
            }, null)

        initRecycleView()
        // Calls super.onBackPressed directly, bypassing any override of onBackPressed in this
        // class.
        findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe {
            super.onBackPressed()
        }
        findViewById<TextView>(R.id.tv_add_chat_pic).throttledClicks().subscribe {
            if (isProhibitEditInformation) {
                CommonToast.showShort("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
            } else {
                // The limit counts loaded pictures: with 9 the upload dialog opens, with 10 only
                // the toast appears.
                if (piclist.size >= 10)
                    CommonToast.showShort("最多只能添加10张")
                else
                    upPic()
            }
        }
        // A null result or any status other than SUCCESS goes to onFailure, which resets
        // isUploading and dismisses the dialog.
        imageUploadDataSource.resultLiveData.observe(this) {
            if (it != null && it.status == Status.SUCCESS) {
                mFileUploadListener.onSuccess(it.data)
            } else {
                mFileUploadListener.onFailure()
            }
        }
    }

    private fun upPic() {
        UploadDialog(this).apply {
            setCallback(object : UploadDialog.UploadCallback {
                override fun photo() {
                    PermissionManager.instance.requestPermissionAlbum(this@GSUserChatPictureActivity) {
                        dealHasPermissionsAlbum()
                    }
                }

                override fun album() {
                    PermissionManager.instance.requestPermissionCamera(this@GSUserChatPictureActivity) {
                        dealHasPermissionsCamera()
                    }
                }

                override fun cancel() {
                }

            })
        }.show()
    }


    /**
     * 有了权限，你可以去访问相册
     */
    private fun dealHasPermissionsAlbum() {
        // An empty path on success is ignored silently, with no toast and no upload.
        openAlbum(this) {
            when (it) {
                is Success -> { // 选择成功
                    if (it.availablePath.length > 0) {
                        compressImage(File(it.availablePath))
                    }
                }
                is Failed -> { // 选择失败
                    CommonToast.showLong(this@GSUserChatPictureActivity.getString(R.string.choose_pic_fail))
                }
            }
        }
    }

    private fun dealHasPermissionsCamera() {
        takePhoto(this) {
            when (it) {
                is Success -> { // 拍照成功
                    if (it.availablePath.length > 0)
                        compressImage(File(it.availablePath))
                }
                is Failed -> { // 拍照失败
                    CommonToast.showShort(this@GSUserChatPictureActivity.getString(R.string.take_photo_fail))
                }
            }
        }
    }

    private fun compressImage(it: File) {
        // If compression does not report code 1 with a non-empty path, nothing happens; no dialog
        // is shown and isUploading stays false.
        lifecycleScope.launchCompressImg(file = it) { path, code ->
            // code 1: compression succeeded
            if (code == 1 && !path.isNullOrEmpty()) {
                dealImg(path)
            }
        }
    }


    /**
     * 文件上传返回监听
     */
    private val mFileUploadListener: FileUploadListener =
        object : FileUploadListener {
            override fun onSuccess(url: String?) {
                // The flag and dialog are reset before submitting the URL, so a new upload can
                // start while the submit request is still running.
                isUploading = false
                waitUploadDialog.dismiss()
                // A null or blank URL is treated as a failure, giving the same toast and reset as
                // an upload error.
                if (!url.isNullOrBlank()) {
                    uploadChatPic(url)
                } else
                    onFailure()
            }

            override fun onFailure() {
                isUploading = false
                CommonToast.showShort("上传失败")
                waitUploadDialog.dismiss()
            }
        }

    fun deletChatPic(position: Int) {
        if (isProhibitEditInformation) {
            CommonToast.showShort("该账号存在异常，暂时无法进行操作，如有疑问请联系客服")
        } else {
            // Exceptions in this coroutine, including a bad position, end in the
            // DeleteErrorHandler toast rather than a crash.
            lifecycleScope.launch(DeleteErrorHandler()) {
                // piclist is indexed on the main thread with the position captured at call time.
                val picId = piclist[position].id
                val result = withContext(Dispatchers.IO) {
                    uid?.let { userApi.deletePicture(ChatDel(it, picId)) }
                }
                // A null result, from a null uid, fails this check, so the list stays as it is and
                // no message is shown.
                if (result?.dm_error == 0) {
                    // Removes by the same position that picId was read from before the request.
                    piclist.removeAt(position)
                    chatPicAdapter.notifyDataSetChanged()
                    // Removing the last picture switches to the empty view and hides the tip.
                    if (piclist.size == 0) {
                        emptyView.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    }
                }
            }
        }
    }

    fun getChatPics() {
        // The request runs on IO, and the views and list are updated after it returns to the main
        // thread.
        lifecycleScope.launch(RetrofitErrorHandler()) {
            withContext(Dispatchers.IO) {
                uid?.let { userApi.getPictureList(it, 0L) }
            }?.data?.let {
                if (!it.picList.isNullOrEmpty()) {
                    emptyView.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_tip).visibility = View.VISIBLE
                    // The list is replaced as a whole, not appended to, so reloading after an add
                    // cannot create duplicates.
                    piclist.clear()
                    it.picList?.let { it1 -> piclist.addAll(it1) }
                    chatPicAdapter.notifyDataSetChanged()
                } else {
                    emptyView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
                    piclist.clear()
                    chatPicAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun uploadChatPic(url: String) {
        lifecycleScope.launch(AddErrorHandler()) {
            val result = withContext(Dispatchers.IO) {
                uid?.let { userApi.submitPicture(UpLoadChat(it, url)) }
            }
            // After a successful add, the whole list is fetched again instead of inserting the new
            // picture locally.
            if (result?.dm_error == 0) {
                getChatPics()
            } else if (StringUtils.isNullOrEmpty(result?.error_msg)) {
                CommonToast.showShort("上传失败")
            } else {
                CommonToast.showShort(result?.error_msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
