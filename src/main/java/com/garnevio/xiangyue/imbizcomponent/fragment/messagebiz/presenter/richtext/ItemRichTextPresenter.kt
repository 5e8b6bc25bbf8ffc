/*
 * Shows a rich-text chat message as a web page loaded into a WebView inside a card sized from the
 * screen width and the message's ratio. Link taps in the page never load in the WebView: a
 * lucky-list marker triggers a background lookup that opens a user profile, and every other link
 * goes to the scheme router.
 */
package com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.richtext

import android.net.Uri
import androidx.cardview.widget.CardView
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import app.util.DisplayUtils
import app.util.UrlUtils
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.commoncomponent.scheme.SGSchemeManage
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.exts.getService
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemModel.richtext.ImChatRichTextModel
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.itemView.richtext.ItemRichTextModelView
import com.garnevio.xiangyue.imbizcomponent.fragment.messagebiz.presenter.ImBasePresenter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class ItemRichTextPresenter(view: ItemRichTextModelView) :
    ImBasePresenter<ItemRichTextModelView, ImChatRichTextModel>(view) {

    /**
     * Resolved from Koin lazily, on the first lucky-list tap.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    override fun bind(data: ImChatRichTextModel) {
        view.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        // Stops parent views from taking the page's touch gestures.
        view.findViewById<WebView>(R.id.webview).requestDisallowInterceptTouchEvent(true)
        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // The lucky-list marker is handled in the app; any other link goes through the scheme router.
                if (url?.contains("XIANGYUE_FEED_LUCKY_LIST") == true) {
                    getLuckUid()
                } else {
                    SGSchemeManage.execute(context, Uri.parse(url))
                }
                // Returning true stops the WebView from loading the tapped URL itself.
                return true
            }
        }
        // Width is the screen width minus 40dp, e.g. 1080px at density 3 gives 960px.
        view.findViewById<CardView>(R.id.cardview).layoutParams.width =
            DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(context, 40f)
        // Height is width divided by ratio, 0.54 when absent: 960 / 0.54 gives 1777px.
        view.findViewById<CardView>(R.id.cardview).layoutParams.height =
            (view.findViewById<CardView>(R.id.cardview).layoutParams.width / (data.ratio ?: 0.54)).toInt()
        // Set before loadUrl so links on the first page are already intercepted.
        view.findViewById<WebView>(R.id.webview).webViewClient = webViewClient
        view.findViewById<WebView>(R.id.webview).loadUrl(UrlUtils.appendCommonParams(data.content_url))
    }

    fun getLuckUid() {
        GlobalScope.launch {
            // The uid read and network call run on IO, and the rest resumes on Default.
            val response = withContext(Dispatchers.IO) {
                val uid = ProfilePresenter.getInstance().getUid()
                userApi.getRandomLuckyList(uid)
            }
            // Null data, a null list or an empty list opens no profile.
            val profileUid = response.data?.list?.firstOrNull()
            if (profileUid != null) {
                getService().jumpToUserProfile(profileUid)
            }
        }
    }
}
