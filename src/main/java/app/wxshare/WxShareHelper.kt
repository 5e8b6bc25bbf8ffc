/*
 * Sends WeChat share requests through the WeChat Open SDK: web pages go to a chat or to Moments,
 * and images go to a chat. Every send passes through sendWxRequest, which first calls
 * isWxUnavailable. That call re-creates and registers the shared wxApi from the application
 * context each time, and it shows a toast and stops the send when WeChat is not installed.
 * shareWebpage posts a ShareClickEvent with the share type and URL before sending, so the event is
 * posted even when the send then stops. wxApi is the only shared state.
 */
package app.wxshare

import android.content.pm.PackageManager
import android.graphics.Bitmap

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.support.AppContext
import app.time.format.ShareClickEvent
import app.event.bus.EventPoster
import app.util.CommonToast

/**
 * 微信分享工具
 */
object WxShareHelper {

    // app注册微信id
    private const val APP_ID = "YOUR_WECHAT_APP_ID"

    /**
     * This is null until isWxUnavailable first runs, and each later availability check replaces it
     * with a new instance.
     */
    var wxApi: IWXAPI? = null

    /**
     * The third createWXAPI argument turns on signature checking. The new instance is then
     * registered under APP_ID.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun registerWxApi() {
        val context = AppContext.getContext()
        wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)
        wxApi?.registerApp(APP_ID)
    }

    /**
     * 检查微信是否可用
     */
    fun isWxUnavailable(): Boolean {
        // A NameNotFoundException is only printed. In that case wxApi keeps its earlier value,
        // which may be null or a previous instance.
        try {
            registerWxApi()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The result is inverted: true means sharing cannot go ahead, both when no API instance
        // exists and when WeChat is not installed.
        if (wxApi == null || !wxApi!!.isWXAppInstalled) {
            CommonToast.showShort("当前还未安装微信")
            return true
        }
        return false
    }

    /**
     * 分享网页
     * @param type 需要分享到的平台：1 分享给微信好友，2 微信朋友圈
     * @param webpageUrl 点击item时，跳转的网页地址
     * @param title 分享item的标题
     * @param description 分享item的描述
     * @param userOpenId 微信id
     * @param thumbData 分享item的缩略图数据
     */
    fun shareWebpage(type: Int, webpageUrl: String, title: String, description: String, userOpenId: String, thumbData: ByteArray?) {
        // Only 1 (chat) and 2 (Moments) send anything. Any other type shows a toast and posts no
        // event.
        when (type) {
            1 -> {
                // 初始化一个WXWebpageObject，设置网页地址
                val webpage = WXWebpageObject().apply {
                    this.webpageUrl = webpageUrl
                }
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                // 填充标题
                val wxMediaMessage = WXMediaMessage(webpage).apply {
                    this.title = title
                    // 填充描述
                    this.description = description
                    this.thumbData = thumbData
                }
                // 构造一个Req
                val req = SendMessageToWX.Req().apply {
                    message = wxMediaMessage
                    scene = SendMessageToWX.Req.WXSceneSession
                    // userOpenId is set only for the chat scene. The Moments branch leaves it
                    // unset.
                    this.userOpenId = userOpenId
                    // WeChat echoes the transaction in its response. Here it tags the kind of
                    // content rather than a single request.
                    transaction = "webpage"
                }
                // 调用api接口，发送数据到微信
                reportShare(type, webpageUrl)
                sendWxRequest(req)
            }
            2 -> {
                // 初始化一个WXWebpageObject，设置网页地址
                val webpage = WXWebpageObject().apply {
                    this.webpageUrl = webpageUrl
                }
                // 用WXWebpageObject对象初始化一个WXMediaMessage对象
                // 填充标题
                val wxMediaMessage = WXMediaMessage(webpage).apply {
                    this.title = title
                    // 填充描述
                    this.description = description
                    this.thumbData = thumbData
                }
                // 构造一个Req
                val req = SendMessageToWX.Req().apply {
                    message = wxMediaMessage
                    // This is the Moments scene, and no recipient id is set.
                    scene = SendMessageToWX.Req.WXSceneTimeline
                    transaction = "webpage"
                }
                // 调用api接口，发送数据到微信
                reportShare(type, webpageUrl)
                sendWxRequest(req)
            }
            else -> CommonToast.showShort("暂不支持该类型的分享")
        }
    }

    /**
     * 分享图片
     */
    fun shareImage(userOpenId: String, bitmap: Bitmap) {
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage().apply {
            mediaObject = imgObj
        }
        val req = SendMessageToWX.Req().apply {
            message = msg
            this.userOpenId = userOpenId
            scene = SendMessageToWX.Req.WXSceneSession
            transaction = "img"
        }
        // Image shares post no ShareClickEvent. Only shareWebpage reports.
        sendWxRequest(req)

    }

    /**
     * 发送微信分享请求
     */
    private fun sendWxRequest(req: SendMessageToWX.Req) {
        // Each send re-registers the API before checking, so the instance used below is always the
        // one just created.
        if (isWxUnavailable()) return
        try {
            // The boolean result of sendReq is not checked, and any exception is printed rather
            // than passed to the caller.
            wxApi?.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportShare(type: Int, url: String) {
        val event = ShareClickEvent()
        // The type is sent as text, so a Moments share posts "2".
        event.type = type.toString()
        event.url = url
        EventPoster.post(event)
    }

}
