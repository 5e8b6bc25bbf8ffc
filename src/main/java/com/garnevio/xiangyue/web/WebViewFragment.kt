/*
 * Shows a web page inside a fragment using the com.tencent.smtt WebView, and turns special links
 * from the page into native share, navigation and external-app actions. onAttach reads the
 * arguments and shows a waiting dialog. onFinishInflate then calls setupWebView, which builds the
 * WebView, wires the bottom share bar and the chrome/page clients, and loads the URL. The page
 * client routes app-scheme links by path to share actions or SGSchemeManage. fetchShareParams
 * fills the shareUrl/shareTitle/shareContent/shareText fields that every share action checks
 * before it runs. onDestroy detaches and destroys the WebView.
 */
package com.garnevio.xiangyue.web

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.ui.dialog.ShareDialog
import app.ui.dialog.ShareLinkDialog
import com.garnevio.xiangyue.commoncomponent.dialog.ShowPosterDialog
import com.garnevio.xiangyue.commoncomponent.dialog.WaitUploadDialog
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.commoncomponent.service.SGConfig
import app.wxshare.WxShareHelper
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.ShareParams
import app.ui.Constants
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import app.ui.fragment.BaseFragment
import app.util.AppConfig
import app.util.AppUtils
import app.util.CommonToast
import app.util.AppConfig.ConfigValues
import app.util.StringUtils
import app.util.UrlUtils
import app.activity.stack.ActivityStack
import app.view.listener.DebouncedClickListener
import app.filechooser.FileChooser

import app.log.IkLog


import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.java.KoinJavaComponent

import java.io.ByteArrayOutputStream

/**
 * Reads its setup from the arguments bundle built by the companion factories. Hosts a WebView
 * created in code inside the clWebView container.
 */
class WebViewFragment : BaseFragment() {
    companion object {
        /**
         * Argument keys read back in onAttach and setupWebView; the "IS_BACK" key is written and
         * read as a bare literal.
         */
        const val KEY_URL = "URL"
        const val KEY_LAZY = "LAZY"

        /**
         * Normal mode: lazy value 0, so the title bar stays visible and load errors do not close
         * the screen.
         */
        @JvmStatic
        fun createUrlArguments(url: String): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putInt(KEY_LAZY, 0)
            }
        }

        /**
         * Passes lazyMode through unchanged; only the value 1 changes behaviour anywhere in this
         * class.
         */
        @JvmStatic
        fun createLazyArguments(url: String, lazyMode: Int): Bundle {
            return Bundle().apply {
                putString(KEY_URL, url)
                putInt(KEY_LAZY, lazyMode)
            }
        }

        /**
         * Always stores lazy mode 1 plus IS_BACK=true whatever lazyMode is passed. A blank url is
         * left out, so onAttach falls back to "" and setupWebView reads null.
         */
        @JvmStatic
        fun createBackArguments(url: String, lazyMode: Int): Bundle {
            return Bundle().apply {
                if (url.isNotBlank())
                    putString(KEY_URL, url)
                putInt(KEY_LAZY, 1)
                putBoolean("IS_BACK", true)
            }
        }
    }

    /**
     * When true, setupWebView makes cons_main and the WebView background transparent.
     */
    private var isBack: Boolean = false
    /**
     * Value 1 hides the title bar, shows the close button and background after each page finishes,
     * and backs out on load errors.
     */
    private var lazyMode = 0
    /**
     * Copied from arguments in onAttach and only compared in onResume; setupWebView reads the URL
     * from arguments again.
     */
    private var url = ""
    /**
     * Assigned in onFinishInflate before setupWebView, because the chrome client and
     * onActivityResult call into it.
     */
    private lateinit var webOpenPhotosManager: FileChooser
    /**
     * Null until setupWebView runs and again after onDestroy, hence the safe calls throughout.
     */
    private var webView: WebView? = null
    /**
     * Shown in onAttach before any view exists; dismissed on the first onPageFinished or in
     * onDestroy.
     */
    private var waitUploadDialog: WaitUploadDialog? = null

    /**
     * Turns true after the first page finishes and never resets; onResume reloads the share pages
     * only after this.
     */
    private var isPageFinished: Boolean = false

    /**
     * Created lazily by copyShareText and reused afterwards; WeixinShareCallback dismisses it
     * through this field.
     */
    var shareLinkDialog: ShareLinkDialog? = null
    var shareDialog: ShareDialog? = null
    /**
     * Filled by fetchShareParams; copyShareText does nothing while it is null.
     */
    var shareText: String? = null

    /**
     * These three must all be non-null before any WeChat share or share-dialog action does
     * anything; fetchShareParams sets them together.
     */
    var shareUrl: String? = null
    var shareTitle: String? = null
    var shareContent: String? = null

    /**
     * Read from config in onAttach; when true, the initial URL gets UrlUtils.appendCommonParams
     * before loading.
     */
    private var isAtom: Boolean = true

    /**
     * Koin injection is lazy, so GSUserApi is resolved on the first fetchShareParams call, not at
     * construction.
     */
    private val userApiLazy: Lazy<GSUserApi> = KoinJavaComponent.inject(GSUserApi::class.java)
    private val userApi: GSUserApi
        get() = userApiLazy.value

    /**
     * Needs the fragment view, since the extension properties below call requireView; it runs from
     * onFinishInflate. Order matters: the container and buttons are wired, then the clients, then
     * settings, then loadUrl.
     */
    private fun setupWebView() {
        // Built with the activity context and added to clWebView in code, so onDestroy must remove
        // it from its parent.
        webView = WebView(requireActivity())
        webView!!.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        clWebView.addView(webView)
        // Throttled clicks on the bottom share bar. cl_share_circle opens the poster dialog, and
        // cl_share_copy copies the share text.
        cl_share_wx.throttledClicks()
            .subscribe {
                shareWxFriend()
            }

        cl_share_wx_circle.throttledClicks()
            .subscribe {
                shareWxCircle()
            }

        cl_share_circle.throttledClicks()
            .subscribe {
                showPosterDialog()
            }

        cl_share_copy.throttledClicks()
            .subscribe {
                copyShareText()
            }


        val webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (title == null || title.isBlank()) return
                if (title.startsWith("h")) return
                include_tv_title?.text = title

                IkLog.logInfo("QWebView", "onReceivedTitle title :${view?.title}")
            }

            // Older single-Uri chooser entry points with no override. Like the override below,
            // they ignore acceptType and capture and always open the file chooser.
            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                webOpenPhotosManager.openFileChooserFragment(this@WebViewFragment, valueCallback)
            }

            fun openFileChooser(
                valueCallback: ValueCallback<Uri>,
                acceptType: String
            ) {
                webOpenPhotosManager.openFileChooserFragment(this@WebViewFragment, valueCallback)
            }

            // Multi-Uri chooser: always opens the image chooser, ignoring params. Returning true
            // tells the WebView that the callback will be answered later via onActivityResult.
            override fun onShowFileChooser(
                view: WebView?,
                callback: ValueCallback<Array<Uri>>,
                params: FileChooserParams?
            ): Boolean {
                webOpenPhotosManager.openImageChooserFragment(
                    this@WebViewFragment,
                    callback
                )
                return true
            }

            override fun openFileChooser(
                valueCallback: ValueCallback<Uri>,
                acceptType: String?,
                capture: String?
            ) {
                webOpenPhotosManager.openFileChooserFragment(this@WebViewFragment, valueCallback)
            }

            // A page calling window.close removes the hosting BaseActivity from ActivityStack and
            // finishes it.
            override fun onCloseWindow(view: WebView?) {
                activity?.let {
                    if (it is BaseActivity) {
                        ActivityStack.getInstance().removeActivity(it as BaseActivity)
                    }
                    it.finish()
                }
            }
        }

        val webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var nurl = url
                // The common parameters are added only when "isNeedAtom" appears anywhere in the
                // URL, including its query.
                if (nurl.contains("isNeedAtom")) {
                    nurl = UrlUtils.appendCommonParams(nurl)
                }
                IkLog.logInfo("QWebView", "shouldOverrideUrl2 = true  url : $nurl")
                // Also needs webView non-null. If the activity is gone, the link is still consumed
                // but nothing runs.
                if (StringUtils.startsWithAny(nurl, Constants.appNames) && webView != null) {
                    activity?.let {
                        val uri = Uri.parse(nurl)
                        // Paths are matched exactly and case-insensitively, so "/USER/SHARE"
                        // matches but "/user/share/" falls through to SGSchemeManage.
                        if (isShare(uri)) {
                            // The fetch is asynchronous and the dialog opens at once. Until the
                            // response arrives, the dialog buttons do nothing if the share fields
                            // are still null.
                            fetchShareParams()
                            showShareDialog()
                        } else if (isShowShare(uri)) {
                            showShareAnimate()
                        } else if (isShareLink(uri)) {
                            copyShareText()
                        } else if (isHideShare(uri)) {
                            hideShareAnimate()
                        } else {
                            SGSchemeManage.execute(it, uri)
                        }
                    }
                } else {
                    // Returns true whether or not the app is installed, so the WebView never tries
                    // to load this scheme itself.
                    if (nurl.startsWith("alipays://")) {
                        if (AppUtils.isAlipayInstalled(activity)) {
                            launchViewIntent(nurl)
                        } else {
                            CommonToast.showLong("未安装支付宝")
                        }
                        return true
                    }

                    if (nurl.startsWith("weixin://")) {
                        if (AppUtils.isWeixinInstalled(activity)) {
                            launchViewIntent(nurl)
                        } else {
                            CommonToast.showLong("未安装微信")
                        }
                        return true
                    }

                    // Receives nurl, which may now carry the appended common params, not the
                    // original url.
                    return super.shouldOverrideUrlLoading(view, nurl)
                }
                return true
            }

            // Runs on every page load, not just the first. It resets the header title, recomputes
            // the share bar visibility and refetches share params.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                waitUploadDialog?.dismiss()
                isPageFinished = true
                view?.title?.let { title ->
                    if (!title.startsWith("h")) {
                        include_tv_title?.text = view.title
                    }
                }
                IkLog.logInfo("QWebView", "onPageFinished title :${view?.title}")
                val cleanUrl = stripQuery(url ?: "")
                IkLog.logInfo("QWebView", "onPageFinished:url=$cleanUrl")
                // Bar shown only after the privacy flag is set and the page is the first share URL
                // or has path /user/share. The else branch repeats the check for the second share
                // URL.
                if (AppConfig.instance.getBoolean(ConfigValues.instance.hasCheckPrivacy, false) && (cleanUrl == SGConfig.H5.firstShareUrl || isShare(Uri.parse(url)))) {
                    bottom_share.visibility = View.VISIBLE
                    fetchShareParams()
                } else {
                    if (AppConfig.instance.getBoolean(ConfigValues.instance.hasCheckPrivacy, false) && (cleanUrl == SGConfig.H5.secondShareUrl || isShare(Uri.parse(url)))) {
                        bottom_share.visibility = View.VISIBLE
                        fetchShareParams()
                    } else {
                        bottom_share.visibility = View.GONE
                    }
                }
                // Lazy mode: a new throttled click subscription is attached to iv_close on each
                // page finish, and the close also removes the activity from ActivityStack.
                if (lazyMode == 1) {
                    iv_close?.let {
                        it.visibility = View.VISIBLE
                        it.throttledClicks().subscribe {
                            activity?.let {
                                if (it is BaseActivity) {
                                    ActivityStack.getInstance().removeActivity(it as BaseActivity)
                                }
                                it.finish()
                            }
                        }
                    }
                    iv_bg?.visibility = View.VISIBLE

                    activity?.window?.statusBarColor = Color.parseColor("#b3000000")

                }

            }

            // Keeps everything before the first "?"; a URL without one is returned unchanged, and
            // "" stays "".
            private fun stripQuery(url: String): String {
                return if (url.contains("?")) {
                    // 以 ? 为分隔符切割，取前面的部分
                    val index = url.indexOf("?")
                    url.take(index)
                } else {
                    // 没有 ? 就原样返回
                    url
                }
            }
            // Older error callback. In lazy mode any reported error backs out through the
            // activity's back handling.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                IkLog.logInfo("QWebView", "onReceivedError  failingUrl = $failingUrl")
                if (lazyMode == 1) {
                    activity?.onBackPressed()
                }
            }

            // No main-frame check here, unlike onReceivedHttpError, so in lazy mode every error
            // reported through this overload backs out.
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                IkLog.logInfo("QWebView", "onReceivedError  WebResourceError = $error")
                if (lazyMode == 1) {
                    activity?.onBackPressed()
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                IkLog.logInfo("QWebView", "onReceivedHttpError  errorResponse = ${errorResponse?.statusCode} phrase = ${errorResponse?.reasonPhrase}")
                // Only main-frame HTTP errors back out in lazy mode; failed images or scripts just
                // get logged.
                if (lazyMode == 1 && request?.isForMainFrame == true) {
                    activity?.onBackPressed()
                }
            }

            // Every SSL error cancels the load, so pages with certificate problems do not display.
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
                handler?.cancel()
            }
        }
        // Back mode: the container is transparent and the WebView background colour and alpha are
        // set to 0, so whatever is behind shows through the page.
        if (isBack) {
            cons_main.setBackgroundResource(R.color.transparent)
            webView?.setBackgroundColor(0)
            webView?.background?.alpha = 0
        }
        // The JavaScript bridge is looked up by class name and built with the WebView. If lookup
        // or construction throws, the exception is swallowed and the page loads without the
        // YYSGAPI object.
        try {
            val jcls: Class<*> = Class.forName("com.garnevio.xiangyue.webHandler.WebJavaScriptInterface")
            var jobj = jcls.getConstructor(WebView::class.java).newInstance(webView)
            webView?.addJavascriptInterface(jobj, "YYSGAPI")
        } catch (e: java.lang.Exception) {
        }
        // Clients are attached before loadUrl so the first page's finish and error callbacks reach
        // them.
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = webChromeClient


        // JavaScript is needed for the bridge. Caching is off, so every load hits the network, and
        // mixed content uses compatibility mode on Lollipop and later.
        webView?.settings?.setGeolocationEnabled(false)
        webView?.settings?.domStorageEnabled = true
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView?.settings?.blockNetworkImage = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView?.settings?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Null when the URL key is absent, as createBackArguments does for a blank url. With
        // isAtom it becomes "" before params are appended.
        val urlCurrent = arguments?.getString(KEY_URL)
        if (isAtom) {
            val nurl = UrlUtils.appendCommonParams(urlCurrent ?: "")
            IkLog.logInfo("QWebView", "atom = true  url : $nurl")
            webView?.loadUrl(nurl)
        } else {
            IkLog.logInfo("QWebView", "atom = false url : $urlCurrent")
            webView?.loadUrl(urlCurrent)
        }

        // The header back button walks WebView history first and leaves the activity only when
        // there is none.
        include_iv_back.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                goBackOrExit()
            }
        })
    }

    /**
     * Null uri or null path compares unequal, so these four path checks return false rather than
     * throwing.
     */
    private fun isHideShare(uri: Uri?): Boolean {
        return "/user/hideShare".equals(uri?.path, ignoreCase = true)
    }

    private fun isShare(uri: Uri?): Boolean {
        return "/user/share".equals(uri?.path, ignoreCase = true)
    }

    private fun isShareLink(uri: Uri?): Boolean {
        return "/user/shareLink".equals(uri?.path, ignoreCase = true)
    }

    private fun isShowShare(uri: Uri?): Boolean {
        return "/user/showShare".equals(uri?.path, ignoreCase = true)
    }

    /**
     * Starts the VIEW intent only when some installed activity resolves it; otherwise it does
     * nothing silently.
     */
    private fun launchViewIntent(url: String) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url = Uri.parse(url)
        intent.data = content_url
        if (context != null && intent.resolveActivity(context!!.packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Slides the bar 200px down over 100ms and sets GONE at the end. The listener is added after
     * start, which still works because the end comes later.
     */
    private fun hideShareAnimate() {
        val animator = ObjectAnimator.ofFloat(bottom_share, "translationY", 0f, 200f)
        animator.duration = 100
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                bottom_share.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Visibility turns VISIBLE only in onAnimationEnd, so a GONE bar stays invisible during the
     * 100ms slide and pops in at translationY 0.
     */
    private fun showShareAnimate() {
        val animator = ObjectAnimator.ofFloat(bottom_share, "translationY", 200f, 0f)
        animator.duration = 100
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                bottom_share.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * The dialog is built once and reused. Each button acts and dismisses only when its data is
     * present; the friend button opens the poster dialog.
     */
    private fun showShareDialog() {
        activity?.also {
            if (shareDialog == null) {
                shareDialog = ShareDialog(it).setCallback(object : ShareDialog.Callback2 {
                    override fun onWxCircleShare() {
                        if (shareUrl != null && shareTitle != null && shareContent != null) {
                            shareWxCircle()
                            shareDialog?.dismiss()
                        }
                    }

                    override fun onFriendShare() {
                        if (shareUrl != null && shareTitle != null && shareContent != null) {
                            showPosterDialog()
                            shareDialog?.dismiss()
                        }
                    }

                    override fun onLinkCopy() {
                        if (shareText != null) {
                            copyShareText()
                            shareDialog?.dismiss()
                        }
                    }

                    override fun onWxShare() {
                        if (shareUrl != null && shareTitle != null && shareContent != null) {
                            shareWxFriend()
                            shareDialog?.dismiss()
                        }
                    }
                })
            }
            shareDialog?.show()
        }
    }

    /**
     * A missing shareUrl is passed as "", so the poster dialog still opens before data arrives.
     */
    private fun showPosterDialog() {
        ShowPosterDialog.show(requireActivity(), shareUrl ?: "")
    }

    /**
     * Thumbnail path: decode the launcher icon, scale it to 150x150, recycle the source, then
     * PNG-encode it and recycle the scaled copy. The first argument is 1 here and 2 in
     * shareWxCircle.
     */
    private fun shareWxFriend() {
        if (shareUrl == null || shareTitle == null || shareContent == null) return
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher)
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        bmp.recycle()
        val bytes: ByteArray? = bitmapToByteArray(thumbBmp, true)
        WxShareHelper.shareWebpage(1, shareUrl!!, shareTitle!!, shareContent!!, "", bytes)
    }

    /**
     * Same as shareWxFriend, but uses the square icon and passes 2 to WxShareHelper.
     */
    private fun shareWxCircle() {
        if (shareUrl == null || shareTitle == null || shareContent == null) return
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_square)
        val thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true)
        bmp.recycle()
        val bytes: ByteArray? = bitmapToByteArray(thumbBmp, true)
        WxShareHelper.shareWebpage(2, shareUrl!!, shareTitle!!, shareContent!!, "", bytes)
    }

    /**
     * Runs only when shareText is set: it copies the text to the clipboard, closes the share
     * dialog and shows the link dialog, which is built once.
     */
    private fun copyShareText() {
        shareText?.let { text ->
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clip = ClipData.newPlainText("Label", text)
            clipboard?.setPrimaryClip(clip)
            shareDialog?.dismiss()
            activity?.also { activity ->
                if (shareLinkDialog == null) {
                    shareLinkDialog = ShareLinkDialog(activity).setCallback(WeixinShareCallback(activity, this))
                }
                shareLinkDialog?.show()
            }
        }
    }

    private class WeixinShareCallback(private val activity: FragmentActivity,
                                      private val fragment: WebViewFragment
    ) : ShareLinkDialog.Callback2 {

        override fun onConfirm() {
            if (WxShareHelper.isWxUnavailable()) return
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
            fragment.shareLinkDialog?.dismiss()
        }
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled after
     * compressing when needRecycle is true, and a failure on close is only printed.
     */
    fun bitmapToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Runs before the view exists. It sets the flags that setupWebView and onFinishInflate read,
     * then shows the waiting dialog on the host activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAtom = AppConfig.instance.getBoolean(ConfigValues.instance.hasInitLongConnectOne, false)
        val bundle = arguments
        if (bundle != null) {
            lazyMode = bundle.getInt(KEY_LAZY)
            url = bundle.getString(KEY_URL) ?: ""
            isBack = bundle.getBoolean("IS_BACK", false)
        }
        activity?.let {
            waitUploadDialog = WaitUploadDialog(it)
            waitUploadDialog?.let {
                it.updateProgress("请稍候...")
                it.show()
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_webview

    /**
     * FileChooser must be created before setupWebView, because the chrome client calls it whenever
     * the page opens a chooser.
     */
    override fun onFinishInflate() {

        if (lazyMode == 1) {
            include_title.visibility = View.GONE
        }
        webOpenPhotosManager = FileChooser()
        setupWebView()
    }

    /**
     * Reloads a share page when the user returns to it after it has loaded, e.g. after sharing.
     * The comparison uses the full argument URL, not the stripped one.
     */
    override fun onResume() {
        super.onResume()
        if (AppConfig.instance.getBoolean(ConfigValues.instance.hasCheckPrivacy, false) && url == SGConfig.H5.firstShareUrl && isPageFinished) {
            webView?.reload()
        } else {
            if (AppConfig.instance.getBoolean(ConfigValues.instance.hasCheckPrivacy, false) && url == SGConfig.H5.secondShareUrl && isPageFinished) {
                webView?.reload()
            }
        }
    }

    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment. The API call runs on IO; a
     * non-zero dm_error shows error_msg, and null data leaves the previous values.
     */
    fun fetchShareParams() {
        lifecycleScope.launch(ExceptionHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                userApi.getShareLink()
            }
            if (response != null) {
                if (response.dm_error != 0) {
                    CommonToast.showShort(response.error_msg)
                } else {
                    if (response.data != null) {
                        val params: ShareParams? = response.data
                        shareUrl = params?.link
                        shareText = params?.copy_desc
                        shareTitle = params?.desc
                        shareContent = params?.sub_desc
                    }
                }
            }
        }
    }

    /**
     * Passing CoroutineExceptionHandler resolves to its companion Key. Any exception thrown in
     * fetchShareParams ends in a "network error" toast instead of crashing.
     */
    class ExceptionHandler(key:CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CommonToast.showLong("网络异常")
        }
    }

    /**
     * The WebView is removed from its parent and paused before destroy, then nulled so later safe
     * calls skip it.
     */
    override fun onDestroy() {
        IkLog.logError("KK","WebFragment onDestroy")

        webView?.let {
            (it.parent as ViewGroup).removeView(it)
            it.clearAnimation()
            it.clearChildFocus(it)

            it.clearDisappearingChildren()
            //取消View焦点
            it.clearFocus()

            it.clearHistory()
            it.clearMatches()
            it.removeAllViews()
            it.clearSslPreferences()
            it.clearView()
            it.onPause()
            it.destroy()
            webView = null
        }
        waitUploadDialog?.dismiss()
        waitUploadDialog = null
        super.onDestroy()
    }

    /**
     * History is checked first. With none left, the host BaseActivity is also removed from
     * ActivityStack before it finishes.
     */
    fun goBackOrExit() {
        if (webView != null && webView!!.canGoBack()) {
            webView?.goBack()
        } else {
            activity?.let {
                if (it is BaseActivity) {
                    ActivityStack.getInstance().removeActivity(it as BaseActivity)
                }
                it.finish()
            }
        }
    }

    /**
     * Passes every result to FileChooser so it can answer the pending ValueCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        webOpenPhotosManager.onActivityResult(requestCode, resultCode, intent)
    }

}

/**
 * Each access runs findViewById again. The requireView ones throw if the view is gone, while the
 * nullable ones return null and are the ones used from WebView callbacks.
 */
private val WebViewFragment.clWebView: ViewGroup get() = requireView().findViewById(R.id.clWebView)
private val WebViewFragment.cl_share_wx: View get() = requireView().findViewById(R.id.cl_share_wx)
private val WebViewFragment.cl_share_wx_circle: View get() = requireView().findViewById(R.id.cl_share_wx_circle)
private val WebViewFragment.cl_share_circle: View get() = requireView().findViewById(R.id.cl_share_circle)
private val WebViewFragment.cl_share_copy: View get() = requireView().findViewById(R.id.cl_share_copy)
private val WebViewFragment.include_title: View get() = requireView().findViewById(R.id.include_title)
private val WebViewFragment.include_tv_title: android.widget.TextView? get() = view?.findViewById(R.id.include_tv_title)
private val WebViewFragment.include_iv_back: View get() = requireView().findViewById(R.id.include_iv_back)
private val WebViewFragment.bottom_share: View get() = requireView().findViewById(R.id.bottom_share)
private val WebViewFragment.iv_close: View? get() = view?.findViewById(R.id.iv_close)
private val WebViewFragment.iv_bg: View? get() = view?.findViewById(R.id.iv_bg)
private val WebViewFragment.cons_main: View get() = requireView().findViewById(R.id.cons_main)
