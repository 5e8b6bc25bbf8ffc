/*
 * Hosts a full-size WebView inside the fragment layout and loads the URL from the arguments bundle
 * with common parameters appended. It reports page events back to the host activity. onAttach
 * shows a wait dialog, and the WebView client's onPageFinished dismisses it. The fragment itself
 * is registered as a JavaScript object, so pages can call closePage, which goes back in history or
 * finishes the activity. File-chooser requests are handed to a FileChooser, whose results arrive
 * through onActivityResult, and onDestroy detaches and destroys the WebView and releases the
 * dialog.
 */
package app.web.fragment

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.JavascriptInterface

import androidx.constraintlayout.widget.ConstraintLayout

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
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.web.R

import app.ui.Constants
import app.ui.fragment.BaseFragment
import app.util.StringUtils
import app.util.UrlUtils
import app.activity.stack.ActivityStack
import app.filechooser.FileChooser
import app.ui.dialog.UploadWaitDialog
import app.log.IkLog

class WebChildFragment: BaseFragment() {
    private var webView: WebView? = null
    /**
     * Assigned in initView; onActivityResult and the chooser callbacks use it, so they must not
     * run before initView or an UninitializedPropertyAccessException is thrown.
     */
    private lateinit var webOpenPhotosManager: FileChooser
    /**
     * Created and shown in onAttach only when an activity is available, dismissed when a page
     * finishes, and released in onDestroy.
     */
    private var loadingDialog: UploadWaitDialog? = null
    private var pageFinished: Boolean = false
    private var url: String = ""

    companion object {
        const val URL_KEY = "URL"

        @JvmStatic
        fun newInstance(url: String): Bundle {
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            return bundle
        }
    }

    private fun stripQuery(raw: String): String =
        when {
            raw.contains("?") -> raw.split("?")[0]
            else -> raw
        }

    /**
     * The string returned by UrlUtils.appendCommonParams is exactly what gets loaded.
     */
    private fun atomizeUrl(url: String): String = UrlUtils.appendCommonParams(url)

    override fun getLayoutId(): Int = R.layout.fragment_child_webview

    override fun initView() {
        // Created before initWebView because the chrome client built there calls into it.
        webOpenPhotosManager = FileChooser()
        initWebView()
    }

    private fun initWebView() {
        // requireContext throws if the fragment is not attached.
        webView = WebView(requireContext())
        webView!!.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        // Needs the fragment view to exist and to contain cons_main; the !! throws a
        // NullPointerException otherwise, so this must run after the layout is inflated.
        view?.findViewById<ConstraintLayout>(R.id.cons_main)!!.addView(webView)

        // Exposes this fragment's @JavascriptInterface methods, here closePage, to page scripts;
        // JavaScript is enabled below so pages can reach them.
        webView?.addJavascriptInterface(this, "YYSGAPI") //添加JS认为有效的类
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Runs on every finished load, including later navigations, not just the first
                // page.
                loadingDialog?.dismiss()
                pageFinished = true
                IkLog.logInfo("QWebView", "onPageFinished title :" + view?.title)
                IkLog.logInfo("QWebView", "onPageFinished:url=" + stripQuery(url ?: ""))
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                IkLog.logInfo("QWebView", "onReceivedError  failingUrl = $failingUrl")
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                super.onReceivedHttpError(view, request, errorResponse)
                IkLog.logInfo(
                    "QWebView",
                    "onReceivedHttpError  errorResponse = ${errorResponse?.statusCode} phrase = ${errorResponse?.reasonPhrase}"
                )
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                // Any SSL error cancels the request, so a page with a certificate problem does not
                // load.
                handler?.cancel()
            }

            // URLs starting with any prefix in Constants.appNames are handed to SGSchemeManage
            // with the host activity and reported as handled, so the WebView does not navigate to
            // them. If the activity is gone, such a URL is dropped. All other URLs get the default
            // handling.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var returnValue = true
                IkLog.logInfo("QWebView", "shouldOverrideUrlLoading = true  url : $url")
                val result = StringUtils.startsWithAny(url, Constants.appNames)
                if (result && webView != null){
                    val requestUrl = Uri.parse(url)
                    activity?.let {
                        SGSchemeManage.execute(it, requestUrl)
                    }
                }else{
                    returnValue = super.shouldOverrideUrlLoading(view, url)
                }
                return returnValue
            }
            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                IkLog.logInfo("QWebView", "onReceivedError  WebResourceError = $error")
            }

        }

        webView?.webChromeClient = object: WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                IkLog.logInfo("QWebView", "onReceivedTitle title :" + view?.title)

                if (title.isNullOrBlank()) {
                    return
                }
                if (title.startsWith("h")) {

                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Returning true means the fragment takes over the callback; the FileChooser is
                // expected to complete it once onActivityResult forwards the picked result.
                webOpenPhotosManager.openImageChooserFragment(this@WebChildFragment, valueCallback)
                return true
            }

            // Every single-Uri overload routes to the same file chooser; the acceptType and
            // capture hints are not used.
            fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String) {
                webOpenPhotosManager.openFileChooserFragment(this@WebChildFragment, valueCallback)
            }

            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                webOpenPhotosManager.openFileChooserFragment(this@WebChildFragment, valueCallback)
            }

            fun openFileChooser(valueCallback: ValueCallback<Uri>) {
                webOpenPhotosManager.openFileChooserFragment(this@WebChildFragment, valueCallback)
            }

            // Called when a page closes its window. It removes a BaseActivity from ActivityStack
            // before finishing, the same path goBackOrClose takes when there is no history.
            override fun onCloseWindow(view: WebView?) {
                activity?.let {
                    if (it is BaseActivity) {
                        ActivityStack.getInstance().removeActivity(it)
                    }
                    it.finish()
                }
            }
        }

        webView?.settings?.setGeolocationEnabled(false)
        webView?.settings?.setDomStorageEnabled(true)
        webView?.settings?.setJavaScriptEnabled(true)
        // Each load fetches from the network rather than the cache.
        webView?.settings?.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView?.settings?.setBlockNetworkImage(false)

        if (Build.VERSION.SDK_INT >= 21) {
            // 2: compatibility mode, insecure passive content (images, media) may load, active content is blocked
            webView?.settings?.mixedContentMode = 2
        }

        // Reads the argument again rather than the url field; a missing argument loads
        // atomizeUrl("").
        val url = arguments?.getString(URL_KEY)?: ""
        val resultUrl = atomizeUrl(url)
        IkLog.logInfo("QWebView", "atom = true  url : $resultUrl")
        webView?.loadUrl(resultUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards every activity result to the chooser, so it can complete the callback it was
        // given.
        webOpenPhotosManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        url = arguments?.getString(URL_KEY)?: ""
        activity?.let {
            // If activity is null, no dialog is created, and the later dismiss calls do nothing.
            loadingDialog = UploadWaitDialog(it)
            loadingDialog?.setMessage("请稍候...")
            loadingDialog?.show()
        }
    }

    @JavascriptInterface
    fun closePage() {
        // JavaScript interface methods are not called on the UI thread, while WebView navigation
        // and finishing the activity belong there, hence the post; nothing happens once the
        // fragment is detached.
        activity?.runOnUiThread {
            goBackOrClose()
        }
    }

    /**
     * Steps back one history entry when possible; only with no history, or after onDestroy has
     * nulled webView, does it finish the activity.
     */
    fun goBackOrClose() {
        if (webView?.canGoBack() == true) {
            webView!!.goBack()
        } else {
            activity?.let {
                if (it is BaseActivity) {
                    ActivityStack.getInstance().removeActivity(it)
                }
                it.finish()
            }
        }
    }

    override fun onDestroy() {
        IkLog.logError("KK", "WebFragment onDestroy")
        webView?.let { webView ->
            (webView.parent as ViewGroup).removeView(webView)
            webView.clearAnimation()
            webView.clearChildFocus(webView)
            webView.clearDisappearingChildren()
            webView.clearFocus()
            webView.clearHistory()
            webView.clearMatches()
            webView.removeAllViews()
            webView.clearSslPreferences()
            webView.clearView()
            webView.onPause()
            webView.destroy()
            // Cleared so that goBackOrClose and any late callbacks no longer touch the destroyed
            // WebView.
            this@WebChildFragment.webView = null
        }
        loadingDialog?.let {
            // Dismissed before the reference is dropped, so the dialog window does not outlive the
            // activity.
            it.dismiss()
            loadingDialog = null
        }
        super.onDestroy()
    }
}
