/*
 * Shows a poster dialog with a QR code for a share link, and lets the user save the poster to the
 * album or pass it to WxShareHelper as an image. A static flag in the companion allows only one
 * poster dialog on screen at a time: show() sets it and dismiss() clears it. During onCreate the
 * QR bitmap is built on a worker thread, then both QR views are filled and the poster background
 * is stretched on the main thread. Both action buttons record the chosen action in isSave and then
 * check storage permission. When permission is granted, the poster layout is captured as a bitmap
 * and either saved or shared, and the dialog closes.
 */
package com.garnevio.xiangyue.commoncomponent.dialog

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppConfig
import app.util.CommonToast
import app.util.AppConfig.ConfigValues
import app.util.MainThreadUtils
import app.util.PermissionUtils
import app.util.ThreadManager
import app.util.permission.PermissionRequester
import app.ui.dialog.DoubleButtonDialog
import com.app.core.util.android.bitmap.saveBitmapToAlbum
import app.media.QrCodeEncoder
import app.exif.BitmapUtil
import app.view.click.throttledClicks
import app.wxshare.WxShareHelper
import com.garnevio.xiangyue.commoncomponent.R
import com.scwang.smart.refresh.layout.util.SmartUtil

class ShowPosterDialog(
    var context: Activity,
    shareUrl: String
):Dialog(context){
    /**
     * The text that is encoded into both QR images.
     */
    val shareUrl: String = shareUrl
    /**
     * Set by the last button tapped and read later in dealHasPermissions, which may run after an
     * asynchronous permission result.
     */
    var isSave = false
    /**
     * Built on first need and reused on later calls, so repeated denials never stack up several
     * tip dialogs.
     */
    var tipDialogForPermission: DoubleButtonDialog? = null

    companion object{
        // 同一时间只展示一个海报弹窗
        private var showing: Boolean = false

        fun isShowing(): Boolean {
            return showing
        }

        fun setIsShowing(isShowing: Boolean) {
            showing = isShowing
        }

        /**
         * Always builds a new instance but only shows it when the flag is false. A call made while
         * another poster is visible returns a dialog that never appears.
         */
        fun show(context: Activity, shareUrl: String): ShowPosterDialog {
            val dialog: ShowPosterDialog = ShowPosterDialog(context, shareUrl)
            if (!isShowing()) {
                dialog.show()
                setIsShowing(true)
            }
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_show_poster)
        initView()
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The QR side is 66dp converted to pixels. Encoding runs off the main thread, and the
        // views are only changed inside runOnMainThread.
        ThreadManager.INSTANCE.execute {
            val qrBitmap =
                QrCodeEncoder.createQrCode(this.shareUrl, SmartUtil.dp2px(66f))
            MainThreadUtils.runOnMainThread {
                findViewById<ImageView>(R.id.iv_content_qr).setImageBitmap(qrBitmap)
                findViewById<ImageView>(R.id.iv_share_qr).setImageBitmap(qrBitmap)
                // 二维码加载完成后将海报背景宽高设为match_parent
                val layoutParam: ViewGroup.LayoutParams = findViewById<ConstraintLayout>(R.id.cl_poster_bg).getLayoutParams()
                layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT
                findViewById<ConstraintLayout>(R.id.cl_poster_bg).layoutParams = layoutParam
            }
        }
    }

    /**
     * Runs during construction, before onCreate calls setContentView. Android requires
     * requestFeature to be called before content is added.
     */
    init {
            val window = window
            window?.let {
                it.setGravity(Gravity.CENTER)
                it.requestFeature(Window.FEATURE_NO_TITLE)
                // A transparent window background and wrap_content size let only the layout's own
                // shape show around the poster.
                it.setBackgroundDrawableResource(android.R.color.transparent)
                val params = it.attributes
                params.width = WindowManager.LayoutParams.WRAP_CONTENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                it.attributes = params
            }
    }
    override fun dismiss() {
        // Clears the shared flag only when this instance is currently showing.
        // The flag is cleared before super.dismiss() runs.
        if (this.isShowing()) {
            showing = false
        }
        super.dismiss()
    }

    private fun initView() {

        // throttledClicks drops rapid repeat taps, so one tap cannot trigger a double dismiss,
        // save or share.
        findViewById<ImageView>(R.id.iv_close).throttledClicks().subscribe{
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share_poster).throttledClicks().subscribe{
            isSave = false
            requestPermissionsNew()
        }

        findViewById<TextView>(R.id.tv_save_poster).throttledClicks().subscribe{
            isSave = true
            requestPermissionsNew()
        }
    }

    private fun requestPermissionsNew() {
        val hasPermission = PermissionUtils.hasPermissions(context,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (hasPermission) {
            dealHasPermissions()
        } else {
            // The flag is written before the first system request, whatever the result. It
            // therefore means "asked once already", so every later call without permission goes
            // straight to the tip dialog.
            val hasRefusePoster: Boolean = AppConfig.commonStore.get(ConfigValues.hasRefusePoster,false)
            if (hasRefusePoster) {
                showPermissionsDialog()
            } else {
                AppConfig.commonStore.set(ConfigValues.hasRefusePoster, value = true)
                requestPermissions()
            }

        }
    }

    private fun dealHasPermissions() {
        if (isSave) {
            // Captures the current drawing of cl_poster_bg, which includes the QR only once the
            // background task has set it.
            val contentBitmap = BitmapUtil.captureView(findViewById<ConstraintLayout>(R.id.cl_poster_bg))
            val savedBitmap =
                saveBitmapToAlbum(contentBitmap, context, "poster_${System.currentTimeMillis()}.png")
            if (savedBitmap != null) {
                CommonToast.showShort("保存成功")
            }
            dismiss()
        } else {
            // Shares the same captured view, with an empty string as the first argument, then
            // closes the dialog.
            val shareBitmap = BitmapUtil.captureView(findViewById<ConstraintLayout>(R.id.cl_poster_bg))
            WxShareHelper.shareImage("", shareBitmap)
            dismiss()
        }
    }

    private fun requestPermissions() {
        // context must be a FragmentActivity, or this cast throws. A grant continues to the save
        // or share path, and a denial shows the tip dialog.
        PermissionRequester(
            context as androidx.fragment.app.FragmentActivity
        )
            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe (
                { result ->
                    if (result.granted) {
                        dealHasPermissions()
                    } else {
                        showPermissionsDialog()
                    }
                },
                { throwable: Throwable? -> })
    }


    private fun showPermissionsDialog() {
        if (tipDialogForPermission == null) {
            tipDialogForPermission = DoubleButtonDialog.factory.showDialog(
                context, message = "请开启APP访问存储权限才能生成和保存海报哦~",
                cancelText = "取消", onCancel = { d: Dialog ->
                    d.dismiss()
                }, confirmText = "去开启"
            ) { d ->
                d.dismiss()
                // The confirm button re-checks both storage permissions before choosing a path.
                val i = PermissionUtils.checkPermissions(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // When checkPermissions returns 3, the app's own details page in system settings
                // is opened, using a package: URI and PermissionUtils' request code. Any other
                // value repeats the runtime request.
                if (i == 3) {
                    // 跳转到应用详情设置页开启权限
                    val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri = Uri.fromParts("package", context.packageName, null)
                    intent.data = uri
                    context.startActivityForResult(intent, PermissionUtils.getRequestCode())
                } else {
                    requestPermissions()
                }
            }
        }
        // Runs on every call, so the cached dialog is shown again after being dismissed.
        tipDialogForPermission?.show()
    }

}
