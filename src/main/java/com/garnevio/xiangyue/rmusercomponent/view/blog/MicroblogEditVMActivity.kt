/*
 * Screen for composing a short post made of text and up to nine pictures. Pictures come from the
 * album or the camera once permission is granted, are compressed, and are uploaded one at a time
 * through an upload dialog; each returned URL is appended to mStringList, which the grid adapter
 * shares and which drag and delete can reorder or shrink. Text edits are mirrored into temp and
 * capped at 140 characters. After every change to temp or the list, localCheck decides whether the
 * publish button is enabled. Pressing it checks phone binding, text and pictures, then uploadData
 * posts the moment and branches on the server's error code.
 */
package com.garnevio.xiangyue.rmusercomponent.view.blog

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import app.ui.dialog.DoubleButtonDialog
import app.ui.dialog.TipsDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import app.media.ItemTouchCallback
import app.album.selected.SelectedPicAdapter
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.utils.PermissionManager
import app.user.profile.ProfilePresenter
import app.user.profile.model.TagPair
import app.view.click.textChanges
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserAddMomentRequest
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.obbeto.engine.Failed
import app.obbeto.engine.Success
import com.garnevio.xiangyue.rmbasecomponent.obbeto.compressImg
import app.obbeto.engine.openAlbum
import app.obbeto.engine.takePhoto
import com.garnevio.xiangyue.rmbasecomponent.fenronia.FenroNiaUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.EOSToast
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.getImageSize
import app.ext.showSafely
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.dialog.UploadDialog

import io.reactivex.disposables.CompositeDisposable

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.koin.java.KoinJavaComponent.inject

import app.log.IkLog

/**
 * Route path used by ARouter to open this screen.
 */
@Route(path = "/user/microblog_edit")
class MicroblogEditVMActivity : BaseActivity() {

    /**
     * Created in initView and attached to the picture grid; onItemLongClick uses it to start a
     * drag.
     */
    private var touchHelper: ItemTouchHelper? = null
    /**
     * Right-hand text of the title bar, used as the publish button; it stays null until initView
     * runs.
     */
    private var tv_save: TextView? = null
    /**
     * Holds the same mStringList instance, so a notifyDataSetChanged after each list change is
     * enough to redraw the grid.
     */
    var microblogPicsShowAdapter: SelectedPicAdapter? = null


    val userApi by inject<GSUserApi>(GSUserApi::class.java)
    private val jumpService by inject<SGJumpService>(SGJumpService::class.java)

    /**
     * Grey used for the publish button while it is disabled.
     */
    private val colorDefaultValue = Color.parseColor("#999999")

    /**
     * Last accepted content text; the text watcher restores it when input goes past 140
     * characters, and it is sent as the post body.
     */
    private var temp: String = ""
    /**
     * Uploaded picture URLs in display order, shared with the adapter and the drag callback.
     */
    var mStringList = ArrayList<String>()

    //最多只能上传9张图片
    val maxSize = 9

    /**
     * Built on first use, which is the first uploadData call.
     */
    private val dialog by lazy { ZuoBanLoadingDialog(this) }

    private val disposables = CompositeDisposable()

    override fun getLayoutId() = R.layout.activity_edit_microblog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        initView()
    }


    /**
     * 压缩
     */
    private fun compressImage(file: File) {
        // Only a callback with type 1 and a non-empty path goes on to upload; other callback types
        // are ignored without feedback.
        compressImg(lifecycleScope, file) { imgAbsolutePath, type ->
            if (type == 1) {
                //压缩完成
                if (!imgAbsolutePath.isNullOrEmpty()) {
                    dealImg(imgAbsolutePath)
                }
            }
        }
    }


    private fun dealHasPermissionsAlbum() {
        // The album limit is the number of free slots, e.g. with 3 pictures already added it is 9
        // - 3 = 6. Each picked path is compressed and uploaded separately, so list order follows
        // the order in which the upload callbacks arrive.
        openAlbum(this, cropRatioCount = maxSize - mStringList.size) {
            when (it) {
                is Success -> {
                    for (mSelectMedia in it.paths) {
                        compressImage(File(mSelectMedia))
                    }
                }

                is Failed -> {
                    EOSToast.showLong(getString(R.string.choose_pic_fail))
                }
            }
        }
    }

    private fun dealHasPermissionsCamera() {
        takePhoto(this) {
            when (it) {
                is Success -> {
                    // An empty result path is dropped with no message.
                    if (it.availablePath.isNotEmpty()) {
                        compressImage(File(it.availablePath))
                    }
                }

                is Failed -> {
                    EOSToast.showShort(getString(R.string.take_photo_fail))
                }
            }
        }
    }

    private fun dealImg(path: String) {
        // Each compressed picture gets its own upload dialog, and its URL joins the list only when
        // onSuccess is called.
        app.upload.UploadDialog.newInstance(path, 2)
            .setCallback(object : app.upload.UploadDialog.UploadDialogCallback {
                override fun onSuccess(url: String?) {
                    // A null or blank URL is handled like a failed upload, so only non-blank URLs
                    // reach the list.
                    if (url.isNullOrBlank()) {
                        onFailure()
                        return
                    }

                    mStringList.add(url)
                    microblogPicsShowAdapter?.notifyDataSetChanged()
                    // Adding the first picture can enable the publish button.
                    localCheck()
                }

                override fun onFailure() {
                    EOSToast.showShort("上传失败")
                }
            }).showSafely(supportFragmentManager, this.javaClass.simpleName)
    }

    private fun localCheck() {
        // The button is enabled only when the text is non-blank and at least one picture is
        // present; e.g. text "hi" with an empty list leaves it grey and disabled.
        if (temp?.isBlank() == false && mStringList.isNotEmpty()) {
            tv_save?.setTextColor(resources.getColor(R.color.no_background_btn_color))
            tv_save?.isEnabled = true
        } else {
            tv_save?.setTextColor(colorDefaultValue)
            tv_save?.isEnabled = false
        }
    }

    private fun upload() {
        // The photo callback leads to the album flow and the album callback to the camera flow,
        // each run only after PermissionManager grants the matching permission.
        UploadDialog(
            this
        ).setCallback(object : UploadDialog.UploadCallback {
            override fun photo() {
                PermissionManager.requestPermissionAlbum(
                    this@MicroblogEditVMActivity,
                    this@MicroblogEditVMActivity::dealHasPermissionsAlbum
                )
            }

            override fun album() {
                PermissionManager.requestPermissionCamera(
                    this@MicroblogEditVMActivity,
                    this@MicroblogEditVMActivity::dealHasPermissionsCamera
                )
            }

            override fun cancel() {
            }
        }).show()
    }

    private fun uploadData() {
        // The loading dialog is dismissed either after the response arrives or in the exception
        // handler.
        dialog.show()
        // Any exception thrown in this coroutine, from the network call or the image-size lookup,
        // ends in a retry toast and closes the loading dialog.
        lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
            EOSToast.showShort("网络异常，请重试")
            dialog.dismiss()
        }) {
            val response = withContext(Dispatchers.IO) {
                // With exactly one picture, its size is measured through Glide on the IO
                // dispatcher and sent with the request; with several, width and height are sent as
                // 0.
                if (mStringList.size == 1) {
                    val size = Glide.with(this@MicroblogEditVMActivity).getImageSize(mStringList[0])
                    Log.e("dev", "size:${size.width},${size.height}")
                    userApi.addMoment(
                        UserAddMomentRequest(
                            ProfilePresenter.getInstance().uid,
                            temp,
                            mStringList,
                            width = size.width,
                            height = size.height
                        )
                    )
                } else {
                    userApi.addMoment(
                        UserAddMomentRequest(
                            ProfilePresenter.getInstance().uid,
                            temp,
                            mStringList,
                            width = 0,
                            height = 0
                        )
                    )
                }
            }!!
            // The `!!` on the IO result throws if addMoment returns null, and that exception goes
            // to the handler above.
            dialog.dismiss()

            when (response.dm_error) {
                0 -> {
                    // Waits 500 ms before the toast, the event and closing the screen.
                    delay(500)
                    EOSToast.showLong("发布成功")
                    // Announces the new post on the default EventBus so any subscriber to this
                    // TagPair can react.
                    EventBus.getDefault().post(TagPair("public_microblog_success", ""))
                    closeActivity()
                }
                // 需要重新绑定手机号
                30005 -> {
                    EOSToast.showShort(response.error_msg ?: "")
                    // The bind screen opens whether the phone-info flow emits or fails; on failure
                    // the error is logged first. This path does not pass the emitted value to the
                    // bind screen.
                    FenroNiaUtils.getPhoneInfo()
                        .catch {
                            IkLog.logError("FenroNiaUntils", it.message);
                            jumpService.jumpToBind(this@MicroblogEditVMActivity, 0) { }
                        }
                        .onEach {
                            jumpService.jumpToBind(this@MicroblogEditVMActivity, 0) { }
                        }
                        .launchIn(lifecycleScope)

                }
                // 需要先完成用户认证
                31003 -> {
                    // Confirming the tip opens the authentication screen.
                    TipsDialog.showDialog(
                        this@MicroblogEditVMActivity,
                        "发布动态请先完成用户认证",
                        {
                            jumpService.jumpToAuthentication(this@MicroblogEditVMActivity, false, null)
                        }
                    )
                }
                else -> {
                    EOSToast.showLong(response.error_msg)
                }
            }
        }
    }


    fun initView() {
        include_title.findViewById<TextView>(R.id.include_tv_title).text = "我的动态"
        include_title.findViewById<View>(R.id.include_iv_back).throttledClicks().subscribe {
            onBackPressed()
        }
        tv_save = include_title.findViewById(R.id.include_tv_right)
        tv_save?.visibility = View.VISIBLE
        tv_save?.setText("发布")
        tv_save?.setTextColor(colorDefaultValue)

        // Checks run in order (phone bound, text non-blank, pictures present), and the first that
        // fails shows its message and stops before uploadData.
        tv_save!!.throttledClicks().subscribe {
            if (!ProfilePresenter.getInstance().isBindPhone()) {
                TipsDialog.showDialog(
                    this,
                    getString(R.string.please_bind_phone),
                    {
                        it.dismiss()
                        // The tip is dismissed before the flow starts; an emitted value is
                        // converted by getFenroniaModel and passed to the bind screen, while a
                        // failure opens the bind screen without it.
                        FenroNiaUtils.getPhoneInfo()
                            .catch {
                                IkLog.logError("FenroNiaUntils", it.message);
                                jumpService.jumpToBind(this@MicroblogEditVMActivity, 0) { }
                            }
                            .onEach {
                                jumpService.jumpToBind(
                                    this@MicroblogEditVMActivity,
                                    0,
                                    FenroNiaUtils.getFenroniaModel(it)
                                ) {}
                            }
                            .launchIn(lifecycleScope)
                    }
                )
                return@subscribe
            }

            if (temp.isBlank()) {
                EOSToast.showShort("内容不能为空")
                return@subscribe
            } else if (mStringList.isEmpty()) {
                EOSToast.showShort("图片不能为空")
                return@subscribe
            }

            uploadData()
        }
        et_content.textChanges().subscribe {
            // Input longer than 140 characters is rolled back to the last accepted text with the
            // cursor at the end; e.g. typing a 141st character restores the earlier 140-character
            // text.
            if (it.length > 140) {
                EOSToast.showShort("字数超出限制")
                et_content.setText(temp)
                et_content.setSelection(et_content.text.length)
            } else {
                temp = it.toString()
                // Counter shows the current length, e.g. 37 characters gives "37/140".
                tv_max_count.text = if (it.length > 140) "140/140" else "${it.length}/140"
            }
            localCheck()
        }
        //默认开启滑动排序
        microblogPicsShowAdapter = SelectedPicAdapter(this, mStringList, maxSize)
        rv_blog_pics.layoutManager = GridLayoutManager(this, 3)
        rv_blog_pics.setHasFixedSize(true)
        rv_blog_pics.adapter = microblogPicsShowAdapter
        val itemTouchHelperCallback = ItemTouchCallback(microblogPicsShowAdapter)
        touchHelper = ItemTouchHelper(itemTouchHelperCallback)
        touchHelper?.attachToRecyclerView(rv_blog_pics)
        microblogPicsShowAdapter?.setOnItemClickListener(object : SelectedPicAdapter.OnItemActionListener {
            override fun onItemClick(view: View?, position: Int) {
                KeyboardUtils.hideSoftInput(this@MicroblogEditVMActivity)
                // A position equal to the list size is the cell just past the last picture; e.g.
                // with 4 pictures, tapping position 4 opens the source dialog.
                if (mStringList.size == position) {
                    upload()
                }
            }

            override fun onItemLongClick(viewHolder: RecyclerView.ViewHolder) {
                // Dragging starts for cells that hold a picture, or for any cell once the list has
                // reached nine.
                if (viewHolder.layoutPosition < mStringList.size
                    || mStringList.size >= maxSize
                )
                    touchHelper?.startDrag(viewHolder)
            }

            override fun onItemDelete(view: View?, position: Int) {
                // Removes the URL at the tapped position, then redraws the grid and rechecks the
                // publish button.
                mStringList.removeAt(position)
                microblogPicsShowAdapter?.notifyDataSetChanged()
                localCheck()
            }
        })
    }

    override fun onBackPressed() {
        // If any text or picture exists, leaving requires confirmation in a dialog; otherwise the
        // screen closes at once.
        if (temp?.isBlank() == false || mStringList.isNotEmpty()) {
            DoubleButtonDialog.factory.showDialog(
                this,
                content = "返回将不保留本次编辑的内容",
                negativeText = getString(R.string.dialog_cancel),
                positiveText = getString(R.string.dialog_confirm),
                positiveListener = {
                    it.dismiss()
                    super.onBackPressed()
                },
                negativeListener = {
                    it.dismiss()
                }
            )
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes whatever was added to the composite when the activity is destroyed.
        disposables.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses focus.
        KeyboardUtils.hideSoftInput(this)
    }

}

// views of R.layout.activity_edit_microblog (were kotlinx.android.synthetic)
private val MicroblogEditVMActivity.et_content: android.widget.EditText get() = findViewById<android.widget.EditText>(R.id.et_content)!!
/**
 * Each of these properties calls findViewById on every access, and its `!!` throws
 * NullPointerException if the layout lacks that id.
 */
private val MicroblogEditVMActivity.include_title: android.view.View get() = findViewById<android.view.View>(R.id.include_title)!!
private val MicroblogEditVMActivity.rv_blog_pics: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_blog_pics)!!
private val MicroblogEditVMActivity.tv_max_count: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_max_count)!!
