/*
 * Connects the page in the WebView to native features: WeChat and Alipay payment, an update check,
 * closing the page and opening a link externally. Payment methods turn the page's JSON order into
 * a model with Gson and hand it to PayManager. On success or error they call a named function back
 * in the page, and the newest callback is kept in payCallback. checkVersion fetches update info
 * off the main thread, and dealUpdateInfo decides whether it is newer. It then builds the dialog
 * whose confirm button starts a download watched by DownloadProgressObserver.
 */
package com.garnevio.xiangyue.webHandler

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.lifecycle.lifecycleScope
import app.activity.stack.ActivityStack
import app.dialog.reward.payment.PayCallback
import app.download.ApkDownloader
import app.event.bus.EventPoster
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import app.util.CommonToast
import app.util.NumberUtils
import com.google.gson.Gson
import com.tencent.smtt.sdk.WebView
import com.garnevio.xiangyue.R
import com.garnevio.xiangyue.commoncomponent.dialog.ApkVersionUpdateDialog
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkCancelClickTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkDialogShowTimeTrack
import com.garnevio.xiangyue.commoncomponent.track.code.UpdateApkUpdateClickTrack
import com.garnevio.xiangyue.commoncomponent.user.entity.GSUpdateModel
import com.garnevio.xiangyue.finance.view.manager.PayManager
import com.garnevio.xiangyue.repository.source.api.AlipayOrderModel
import com.garnevio.xiangyue.repository.source.api.PayResultEntity
import com.garnevio.xiangyue.repository.source.api.WechatOrderModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject
import probe.util.toStringOrJson

@Keep
class WebJavaScriptInterface(val webView: WebView) {

    /** PayManager holds a payment's callback weakly: the bridge keeps the last one until its result comes. */
    private var payCallback: PayCallback? = null

    /**
     * 微信支付
     */
    @JavascriptInterface
    fun wxPay(st: String) {
        // Malformed JSON makes fromJson throw, and then no payment starts.
        val wechatOrderModel = Gson().fromJson(st, WechatOrderModel::class.java)
        // The callback is stored through also, so a strong reference outlives this call; a newer
        // payment replaces it.
        PayManager.getInstance().doWxPay(wechatOrderModel, object : PayCallback {
            override fun onCancel() {
            }
            override fun onSuccess(resultEntity: PayResultEntity?) {
                // Success calls the page's global onWxPaySuccess without arguments.
                webView.evaluateJavascript("javascript:onWxPaySuccess()") { value ->
                    toStringOrJson(resultEntity)
                }
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                // Errors call onWxPayFail in the page; cancel and finish tell the page nothing.
                webView.evaluateJavascript("javascript:onWxPayFail()") { value ->
                    val failMessage = "$errorCode: $errorMessage"
                }
            }

            override fun onFinish() {

            }
        }.also { payCallback = it })
    }

    /**
     * 支付宝支付
     */
    @JavascriptInterface
    fun aliPay(st: String) {
        val gson = Gson()
        val alipayOrderModel = gson.fromJson<AlipayOrderModel>(st, AlipayOrderModel::class.java)
        val activity = ActivityStack.getInstance().topActivity
        // Alipay starts from an activity; with no top activity nothing happens and the page gets
        // no callback.
        activity?.let { activity ->
            PayManager.getInstance().doAlipay(activity, alipayOrderModel, object : PayCallback {
                override fun onCancel() {

                }
                override fun onSuccess(resultEntity: PayResultEntity?) {
                    // Outcomes call onAliPaySuccess or onAliPayFail in the page, like the WeChat
                    // branch.
                    webView.evaluateJavascript("javascript:onAliPaySuccess()") { value ->
                        toStringOrJson(resultEntity)
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    webView.evaluateJavascript("javascript:onAliPayFail()") { value ->
                        val failMessage = "$errorCode: $errorMessage"
                    }
                }

                override fun onFinish() {
                }
            }.also { payCallback = it })
        }
    }

    /**
     * 检测更新
     */
    @JavascriptInterface
    fun checkVersion() {
        val activity =  ActivityStack.getInstance().topActivity
        // Resolved lazily from Koin, on first use inside the IO block.
        val userApi by inject<GSUserApi>(GSUserApi::class.java)
        // Tied to the activity's lifecycle, so the work is cancelled when the activity is
        // destroyed. Other exceptions, including a null response reaching !!, go to
        // NetworkErrorHandler.
        activity.lifecycleScope.launch(NetworkErrorHandler(CoroutineExceptionHandler.Key, activity)) {
            // Only the request runs on IO; the rest of the block resumes on the scope's main
            // dispatcher, where the toasts and the dialog are made.
            val apiResponse = withContext(Dispatchers.IO) {
                return@withContext userApi.checkAppUpdate()!!
            }
            // A non-zero dm_error shows the server's error_msg and builds no dialog.
            if (apiResponse.dm_error != 0) {
                CommonToast.showShort(apiResponse.error_msg)
                return@launch
            }
            dealUpdateInfo(apiResponse.data, activity)
        }
    }

    @JavascriptInterface
    fun closePage() {
        val baseActivity = ActivityStack.getInstance().topActivity
        // The back press is posted to the UI thread, since bridge calls can arrive on another
        // thread; with no top activity nothing happens.
        baseActivity?.runOnUiThread {
            baseActivity.onBackPressed()
        }
    }

    fun dealUpdateInfo(gsUpdateModel: GSUpdateModel?, activity: Activity) {
        // A null model, a blank version, or a version not above the installed one all end with the
        // same up-to-date toast.
        if (gsUpdateModel == null) {
            CommonToast.showShort("当前为最新版本")
            return
        }
        if (gsUpdateModel.version.isNullOrBlank()) {
            CommonToast.showShort("当前为最新版本")
            return
        }
        val versionNum = NumberUtils.parseVersionDigits(gsUpdateModel.version)
        // Only a strictly larger parsed number goes on: 5 against an installed 5 counts as
        // current.
        if (versionNum <= NumberUtils.getAppVersionNumber()) {
            CommonToast.showShort("当前为最新版本")
            return
        }
        // The text prefers desc_html, then title, then a fixed prompt. With desc_html empty and
        // title "V2", the dialog shows "V2".
        var content =
            if (!gsUpdateModel.desc_html.isNullOrEmpty()) gsUpdateModel.desc_html else if (!gsUpdateModel.title.isNullOrEmpty()) gsUpdateModel.title else "发现新版本，是否升级？"
        // Blank server button texts fall back to string resources.
        val leftText =
            if (gsUpdateModel.canceldesc.isNullOrBlank()) activity.resources.getString(R.string.dialog_cancel) else gsUpdateModel.canceldesc
        val rightText =
            if (gsUpdateModel.confirmdesc.isNullOrBlank()) activity.resources.getString(R.string.dialog_down) else gsUpdateModel.confirmdesc
        val dialog = ApkVersionUpdateDialog.create(
            activity,
            content,
            leftText,
            rightText,
            negativeListener = { it ->
                it.dismiss()
                EventPoster.postSafely(UpdateApkCancelClickTrack(gsUpdateModel.version))
            },
            positiveListener = { dialog ->
                EventPoster.postSafely(UpdateApkUpdateClickTrack(gsUpdateModel.version))
                CommonToast.showLong(activity.getString(R.string.server_downloading))
                if (dialog is ApkVersionUpdateDialog) {
                    dialog.setProgress(0)
                }
                ApkDownloader.startDownload(activity, gsUpdateModel.url)
                    .subscribe(DownloadProgressObserver(dialog, gsUpdateModel, activity))
            })
        // Neither a touch outside nor the back key closes the dialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // Posted as soon as the dialog is built and configured, before any button is pressed.
        EventPoster.postSafely(UpdateApkDialogShowTimeTrack(gsUpdateModel.version))
    }

    @JavascriptInterface
    fun jumpExternalBrowser(url: String) {
        // Any exception here, such as a failed activity start, is swallowed, and the page is told
        // nothing.
        try {
            val activity = ActivityStack.getInstance().topActivity
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val uri = Uri.parse(url)
            intent.data = uri
            // 注意此处的判断intent.resolveActivity()可以返回显示该Intent的Activity对应的组件名
            // 官方解释 : Name of the component implementing an activity that can display the intent
            if (intent.resolveActivity(activity.packageManager) != null) {
                // The chooser lets the user pick the app for the link; when nothing resolves, a
                // no-browser toast is shown instead.
                activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                CommonToast.showLong("没有找到浏览器"); ;
            }
        } catch (ignore: Exception) {

        }
    }

}
