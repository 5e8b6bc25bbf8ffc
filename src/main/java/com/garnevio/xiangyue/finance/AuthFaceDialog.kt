/*
 * Runs an identity check by face. A centered dialog shows the user's masked ID number and name,
 * and its confirm button starts a chain of calls: initParams sets the SDK options, checkOnId
 * validates the ID, getApiTicket sends the RSA-encrypted ID to the backend for signing data,
 * getFaceId requests a faceId over WeOkHttp, openCloudFaceService starts the face-verification
 * SDK, and checkCert reports the SDK's scores back. The loading dialog shown in getApiTicket is
 * closed on each failure branch and on the SDK result. orderNo, idStr and nameStr are written
 * early in the chain and read by later steps, and positiveListener runs only when the final
 * checkCert call succeeds.
 */
package com.garnevio.xiangyue.finance

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.webank.facelight.contants.WbFaceError
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner
import com.webank.facelight.tools.IdentifyCardValidate
import com.webank.facelight.tools.WbCloudFaceVerifySdk
import com.webank.facelight.ui.FaceVerifyStatus
import com.webank.mbank.wehttp.WeLog
import com.webank.mbank.wehttp.WeOkHttp
import com.webank.mbank.wehttp.WeReq
import app.util.Base64Util
import app.util.CommonToast
import app.util.RsaUtils
import com.garnevio.xiangyue.commoncomponent.api.GSBaseResponse
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import app.user.profile.ProfilePresenter
import app.view.click.ViewEvents
import com.garnevio.xiangyue.commoncomponent.utils.GetFaceId
import com.garnevio.xiangyue.repository.source.api.Certification
import com.garnevio.xiangyue.repository.source.api.CheckCertRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import java.io.IOException
import java.security.PublicKey
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import org.koin.java.KoinJavaComponent
import app.log.IkLog

/**
 * The constructor is private, so instances come from showDialog, which also shows them; idStr and
 * nameStr are vars because checkOnId rewrites them before they are sent on.
 */
class AuthFaceDialog private constructor(
    val activity: FragmentActivity,
    private var idStr: String? = null,
    private var nameStr: String? = null,
    val lifecycleScope: LifecycleCoroutineScope,
    private var positiveListener: ((Dialog) -> Unit)? = null
) : Dialog(activity) {

    /**
     * Neither flag is set to true anywhere in this class, so the SDK gets false for
     * showSuccessPage and showFailPage, and the result toasts guarded by isShowSuccess are always
     * shown.
     */
    private var isShowSuccess: Boolean = false // 是否显示结果页面
    private var isShowFail: Boolean = false // 是否显示结果页面
    private var isRecordVideo: Boolean = false // 是否录制视频
    private var isEnableCloseEyes: Boolean = false
    private var isPlayVoice: Boolean = false //是否播放提示音
    private var color: String? = null // 页面主题颜色
    private var appId: String? = null
    private var keyLicence: String? = null
    /**
     * Stays null until initParams sets it to "idCard", which happens on each confirm click.
     */
    private var compareType: String? = null //识别比对类型：none 仅活体检测，idCard 身份证比对，sourceImage 自带比对源
    /**
     * Set by getFaceId from the ticket's order number, then read by openCloudFaceService for the
     * SDK input and by checkCert, which sends an empty string if it is still null.
     */
    private var orderNo: String? = null
    /**
     * Read once, when the dialog is constructed, so a uid change after that is not seen by the
     * faceId request or the SDK input.
     */
    private var userId: String = ProfilePresenter.getInstance().uid.toString()
    private val TAG = "MyWalletActivity"
    /**
     * A single client serves every faceId request from this dialog; initHttp configures it again
     * on each click.
     */
    private val myOkHttp = WeOkHttp()
    private val YMDHMS_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * Resolved through Koin on first access rather than at construction.
     */
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    /**
     * Created lazily on first use in getApiTicket and reused for every later attempt, so each
     * failure path only has to dismiss this one instance.
     */
    private val dialog by lazy { ZuoBanLoadingDialog(activity) }

    /**
     * Window features are requested here because requestFeature must run before content is added,
     * and onCreate adds it later with setContentView.
     */
    init {
        window?.let {
            it.setGravity(Gravity.CENTER)
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = lp
        }
    }

    /**
     * In idCard mode it stops with a toast on an empty name or ID, or on an ID the validator
     * rejects; only a valid ID reaches getApiTicket.
     */
    private fun checkOnId() {
        if (compareType == "idCard") {
            if (nameStr.isNullOrEmpty()) {
                CommonToast.showShort("用户姓名不能为空")
                return
            }

            if (idStr.isNullOrEmpty()) {
                CommonToast.showShort("用户证件号不能为空")
                return
            }

            // A lowercase check character is upper-cased first, so an ID ending in "x" is compared
            // in the same form as it is sent to the backend and the faceId request.
            if (idStr!!.contains("x")) {
                idStr = idStr!!.replace("x", "X")
            }

            IdentifyCardValidate()
            // validate_effective is expected to return the ID itself when it is valid; any other
            // returned string is treated as a bad ID.
            val str = IdentifyCardValidate.validate_effective(idStr)
            if (str == idStr) {
                getApiTicket()
            } else {
                CommonToast.showShort("用户证件号错误")
                return
            }

        } else {
            // For other compare types the name and ID are cleared to empty strings before asking
            // for a ticket.
            IkLog.logInfo(TAG, "No need check Param!")
            nameStr = ""
            idStr = ""
            getApiTicket()
        }
    }

    private fun initHttp() {
        // Sets the client's three timeout values to 20 each and turns off request logging.
        myOkHttp.config().timeout(20,20,20)
            .log(WeLog.Level.NONE)
    }

    /**
     * Runs on every confirm click, so each attempt starts from these fixed values, and compareType
     * is always "idCard" by the time checkOnId reads it.
     */
    private fun initParams() {
        color = "black"
        isRecordVideo = true  // 是否录制视频
        isPlayVoice = true  // 是否播放提示音
        isEnableCloseEyes = false
        compareType = "idCard" // 身份证比对模式
        appId = "YOUR_WEBANK_APP_ID"
        keyLicence = "YOUR_KEY_LICENCE"

        initHttp()
    }

    fun checkCert(
        liveRate: String?,
        similarity: String?,
        occurredTime: String?,
        userImageString: String?
    ) {
        // Network or parsing exceptions reach this handler and only show a toast; the dialog stays
        // open and positiveListener is not called.
        lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            CommonToast.showShort("网络异常")
        }) {
            // The request is built and sent on the IO dispatcher; the result comes back to the
            // lifecycle scope's main-thread context before the toast or the listener runs.
            val resp = withContext(Dispatchers.IO) {
                // Null inputs and a null orderNo are sent as empty strings rather than being left
                // out.
                val body = CheckCertRequest(
                    ProfilePresenter.getInstance().uid,
                    1,
                    orderNo ?: "",
                    idStr ?: "",
                    "01",
                    nameStr ?: "",
                    liveRate ?: "",
                    similarity ?: "",
                    occurredTime ?: "",
                    "",
                    ""
                )
                userApi.checkCertInfo(body)
            }

            // A null response counts as a failure, and the toast falls back to the default text
            // when the server gives no error_msg.
            if (resp?.isSuccess() == true) {
                positiveListener?.invoke(this@AuthFaceDialog)
            } else {
                CommonToast.showShort(resp?.error_msg ?: "认证失败")
            }
        }
    }

    /**
     * Shows a non-cancelable loading dialog, encrypts the ID, and asks the backend for the signing
     * data that getFaceId and the SDK need; each failure closes the loader and shows a toast.
     */
    fun getApiTicket() {
        lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            CommonToast.showShort("网络异常")
        }) {
            try {
                // This check runs before the loader is shown, so an early return here leaves
                // nothing to dismiss.
                if (idStr.isNullOrBlank()) {
                    CommonToast.show("身份证错误，请重新输入")
                    return@launch
                }
                dialog.setCancelable(false)
                dialog.show()

                // A fixed RSA public key embedded in the app, given to RsaUtils as a Base64 text
                // block.
                val publicKey: PublicKey = RsaUtils.generatePublicKey(
                    "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\n" +
                            "ohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\n" +
                            "eJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\n" +
                            "t53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n" +
                            "6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\n" +
                            "QT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\n" +
                            "uQIDAQAB\n"
                )

                // 身份证号经 RSA 加密后再 Base64 编码上传
                val encryptedBytes =
                    RsaUtils.encrypt(idStr?.toByteArray(Charsets.UTF_8), publicKey)

                // The name goes as plain text, while the ID goes as Base64 of its RSA ciphertext;
                // a null encoding becomes an empty string.
                val values: GSBaseResponse<Certification?>? = userApi.getCertApiTicket(
                    1,
                    nameStr ?: "",
                    Base64Util.encode(encryptedBytes) ?: ""
                )

                if (values != null) {
                    // dm_error 0 is the only value taken as success; any other value shows the
                    // server's error_msg.
                    if (values.dm_error == 0) {
                        val certification = values.data
                        if (certification != null) {
                            // orderNo, sign and nonceRandom are used for the faceId request, while
                            // nonceSign and loginNonce are passed on unchanged for the SDK login.
                            this@AuthFaceDialog.getFaceId(
                                FaceVerifyStatus.Mode.ACT,
                                certification.orderNo,
                                certification.sign,
                                certification.nonceSign,
                                certification.version,
                                certification.nonceRandom,
                                certification.loginNonce
                            )
                        } else {
                            dialog.dismissDelayed(300)
                            CommonToast.showShort("网络异常")
                        }
                    } else {
                        dialog.dismissDelayed(300)
                        CommonToast.showShort(values.error_msg)
                    }
                } else {
                    dialog.dismissDelayed(300)
                    CommonToast.showShort("网络异常")
                }
            } catch (e: Exception) {
                // Any exception inside the block also closes the loader, so the
                // CoroutineExceptionHandler only sees failures from outside this try.
                dialog.dismissDelayed(300)
                CommonToast.showShort("网络异常")
            }
        }
    }

    /**
     * 错误码信息
     */
    fun getErroMessage(code: String): String {
        // Unknown codes give an empty string, and every caller then falls back to the message from
        // the server or SDK; for example, "41007" gives the timeout text, while "99999" gives "".
        var msg = ""
        when (code) {
            "11000", "11001", "11003", "11004", "11005" -> msg = "传入参数有误，请再次尝试"
            "11002" -> msg = "身份证格式不正确，请再次尝试"
            "11006" -> msg = "服务异常，请再次尝试"
            "11007" -> msg = "非正常手机环境，请重试"
            "21100", "21200", "31100", "31200" -> msg = "网络异常，请再次尝试"
            "51100", "51200" -> msg = "网络异常，请重试"
            "41000" -> msg = "已取消，请再次尝试"
            "41001" -> msg = "无法获取唇语数据，请再次尝试"
            "41002" -> msg = "相机/麦克风权限异常，请再次尝试"
            "41003" -> msg = "相机运行中出错，请再次尝试"
            "41004" -> msg = "视频录制中出错，请再次尝试"
            "41005" -> msg = "请勿晃动人脸,请重试"
            "41006" -> msg = "视频有误，请重试"
            "41007" -> msg = "检测超时，请重试"
            "41008" -> msg = "人脸请勿移出框外，请重试"
            "41009" -> msg = "光线错误，请重试"
            "41010" -> msg = "超出今日次数上限，请明日再试"
            "41011" -> msg = "没有检测到读数声音，请重试"
            "41012" -> msg = "初始化模型失败，请重试"
            "41013" -> msg = "初始化SDK异常，请重试"
            "41014" -> msg = "系统异常，请重试"
        }
        return msg
    }

    /**
     * 获取faceId，成功后拉起刷脸SDK
     */
    fun getFaceId(
        mode: FaceVerifyStatus.Mode?,
        order: String?,
        sign: String?,
        nonceSign: String?,
        version: String?,
        nonceRandom: String?,
        loginNonce: String?
    ) {
        // Stored before the compare-type branch so that both the SDK input and checkCert use this
        // order number.
        this.orderNo = order
        // Liveness-only mode needs no faceId, so the SDK starts at once with an empty faceId.
        if (compareType == "none") {
            IkLog.logInfo(TAG, "仅活体检测不需要faceId，直接拉起sdk")
            openCloudFaceService(mode, nonceSign, version, "", loginNonce)
            return
        }
        IkLog.logInfo(TAG, "get faceId url=" + "https://miniprogram-kyc.tencentcloudapi.com/api/server/getfaceid")
        //从服务器获取faceId
        val getFaceIdParam = GetFaceId.GetFaceIdParam()
        getFaceIdParam.orderNo = this.orderNo
        getFaceIdParam.webankAppId = appId
        getFaceIdParam.version = version ?: ""
        getFaceIdParam.userId = userId
        getFaceIdParam.nonce = nonceRandom
        getFaceIdParam.sign = sign
        // In idCard mode the plain name and ID are added, so the server can compare the face
        // against that identity.
        if (compareType == "idCard") {
            IkLog.logInfo(TAG, "身份证对比" + "https://miniprogram-kyc.tencentcloudapi.com/api/server/getfaceid")
            getFaceIdParam.name = nameStr
            getFaceIdParam.idNo = idStr
        }
        if (compareType == "sourceImage") {
            IkLog.logInfo(TAG, "自带对比源" + "https://miniprogram-kyc.tencentcloudapi.com/api/server/getfaceid")
            getFaceIdParam.name = nameStr
            getFaceIdParam.idNo = idStr
            getFaceIdParam.sourcePhotoStr = "此处请输入对比源图片base64 String"
            getFaceIdParam.sourcePhotoType = "此处请输入对比源图片类型"
        }
        // The result comes back through the callback below; only a response with code "0" and a
        // non-empty faceId goes on to the SDK, and every other branch closes the loader and shows
        // a toast.
        GetFaceId.getFaceId(myOkHttp, "https://miniprogram-kyc.tencentcloudapi.com/api/server/getfaceid", getFaceIdParam,
            object : WeReq.WeCallback<GetFaceId.GetFaceIdResponse?> {
                override fun onFailed(
                    req: WeReq<*>?,
                    status: Int,
                    code: Int,
                    message: String,
                    e: IOException
                ) {
                    dialog.dismissDelayed(300)
                    IkLog.logInfo(TAG, "faceId请求失败:code=" + code + ",message=" + message)
                    // The transport error code is first mapped through getErroMessage, and the raw
                    // message is used when the code has no mapped text.
                    CommonToast.showShort(
                        "人脸登录异常,${
                            if (getErroMessage(code.toString()).isNullOrBlank()) {
                                message
                            } else {
                                getErroMessage(code.toString())
                            }
                        }"
                    )
                }

                override fun onSuccess(req: WeReq<*>?, getFaceIdResponse: GetFaceId.GetFaceIdResponse?) {
                    if (getFaceIdResponse != null) {
                        val code = getFaceIdResponse.code
                        // A code other than "0" is mapped the same way, falling back to the
                        // response's msg.
                        if (code == "0") {
                            val result = getFaceIdResponse.result
                            if (result != null) {
                                val faceId = result.faceId
                                if (!TextUtils.isEmpty(faceId)) {
                                    IkLog.logInfo(TAG, "faceId请求成功:$faceId")

                                    // Starts the SDK with the ticket's nonceSign as its sign and
                                    // loginNonce as its nonce; the loader stays open until the SDK
                                    // reports a result.
                                    openCloudFaceService(mode, nonceSign, version, faceId, loginNonce)
                                } else {
                                    dialog.dismissDelayed(300)
                                    IkLog.logInfo(TAG, "faceId为空")

                                    CommonToast.showShort("人脸登录异常")
                                }
                            } else {
                                dialog.dismissDelayed(300)
                                IkLog.logInfo(TAG, "faceId请求失败:getFaceIdResponse result is null.")

                                CommonToast.showShort("人脸登录异常")
                            }
                        } else {
                            dialog.dismissDelayed(300)
                            IkLog.logInfo(
                                TAG,
                                "faceId请求失败:code=" + code + "msg=" + getFaceIdResponse.msg
                            )

                            CommonToast.showShort(
                                "人脸登录异常,${
                                    if (getErroMessage(code.toString()).isNullOrBlank()) {
                                        getFaceIdResponse.msg
                                    } else {
                                        getErroMessage(code.toString())
                                    }
                                }"
                            )
                        }
                    } else {
                        dialog.dismissDelayed(300)

                        IkLog.logInfo(TAG, "faceId请求失败:getFaceIdResponse is null.")

                        CommonToast.showShort("人脸登录异常")

                    }
                }

                // Start and finish need no handling, because each outcome is dealt with in
                // onSuccess or onFailed.
                override fun onStart(req: WeReq<*>?) {}
                override fun onFinish() {}
            })
    }

    /**
     * Callers pass the ticket's nonceSign as sign and its loginNonce as nonceRandom, so these
     * parameter names differ from the values they carry.
     */
    fun openCloudFaceService(
        mode: FaceVerifyStatus.Mode?,
        sign: String?,
        version: String?,
        faceId: String?,
        nonceRandom: String?
    ) {
        val bundle = Bundle()
        // Argument order follows the InputData constructor: faceId, the stored orderNo, appId,
        // version, nonce, userId, sign, mode and keyLicence.
        val inputData = WbCloudFaceVerifySdk.InputData(
            faceId, orderNo,
            appId, version, nonceRandom, userId, sign, mode, keyLicence
        )
        // These keys carry the settings from initParams to the SDK, along with the input data and
        // the compare type.
        bundle.putSerializable("inputData", inputData)
        bundle.putBoolean("showSuccessPage", isShowSuccess)
        bundle.putBoolean("showFailPage", isShowFail)
        bundle.putString("colorMode", color)
        bundle.putBoolean("videoUpload", isRecordVideo)
        bundle.putBoolean("enableCloseEyes", isEnableCloseEyes)
        bundle.putBoolean("playVoice", isPlayVoice)
        bundle.putString("compareType", compareType)

        IkLog.logInfo(TAG, "params:$inputData")
        // Verification is in two steps: initSdk logs in with the bundle, and only onLoginSuccess
        // starts the face scan itself.
        WbCloudFaceVerifySdk.getInstance()
            .initSdk(activity, bundle, object : WbCloudFaceVeirfyLoginListner {
                override fun onLoginSuccess() {
                    IkLog.logInfo(TAG, "onLoginSuccess")

                    WbCloudFaceVerifySdk.getInstance()
                        .startWbFaceVeirifySdk(
                            activity
                        ) { result ->
                            if (result != null) {
                                // Success and failure both close the loader and show a toast, and
                                // then both are sent on to checkCert, so the backend decides the
                                // outcome and only it can trigger positiveListener.
                                if (result.isSuccess()) {
                                    dialog.dismissDelayed(300)
                                    if (!isShowSuccess) {
                                        CommonToast.showShort("刷脸成功")
                                    }
                                } else {
                                    dialog.dismissDelayed(300)
                                    val error = result.error
                                    if (error != null) {
                                        //刷脸失败
                                        if (!isShowSuccess) {
                                            CommonToast.showShort("刷脸失败!" + error.desc)
                                        }
                                    } else {
                                        IkLog.logInfo(TAG, "sdk返回error为空！")
                                        if (!isShowSuccess) {
                                            CommonToast.showShort("刷脸失败!sdk返回error为空！")
                                        }
                                    }
                                }

                                // The timestamp uses the pattern in YMDHMS_FORMAT with the default
                                // locale; it is sent to checkCert together with the SDK's live
                                // rate and similarity.
                                val sdf = SimpleDateFormat(YMDHMS_FORMAT)
                                val time = sdf.format(Date(System.currentTimeMillis()))
                                // 将刷脸结果提交后台校验
                                checkCert(result.liveRate, result.similarity, time, result.userImageString)
                            } else {
                                dialog.dismissDelayed(300)
                                IkLog.logInfo(TAG, "sdk返回结果为空！")
                                CommonToast.showShort("刷脸失败!sdk返回结果为空！")
                            }
                        }
                }

                // A login failure ends the attempt: the loader is closed, and the code is mapped
                // through getErroMessage, falling back to the SDK's desc.
                override fun onLoginFailed(error: WbFaceError) {
                    IkLog.logInfo(TAG, "onLoginFailed!")
                    dialog.dismissDelayed(300)
                    IkLog.logInfo(
                        TAG, "登录失败！" +
                                "domain=" + error.domain + " ;code= " + error.code +
                                " ;desc=" + error.desc + ";reason=" + error.reason
                    )
                    CommonToast.showShort(
                        "登录失败!${
                            if (getErroMessage(error.code.toString())
                                    .isNullOrBlank()
                            ) error.desc else getErroMessage(error.code.toString())
                        }"
                    )
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here, after the init block has requested its window features.
        setContentView(R.layout.dialog_auth_face)

        val id = findViewById<TextView>(R.id.tv_id)
        val name = findViewById<TextView>(R.id.tv_name)
        val sure = findViewById<TextView>(R.id.tv_dialog_sure)

        // replaceRange(6, 14) replaces the characters at indices 6 to 13 with eight asterisks, so
        // an 18-character ID shows only its first 6 and last 4 characters; a null ID shows empty
        // text.
        id.text = idStr?.replaceRange(6, 14, "********")?.toString()
        name.text = nameStr

        // Clicks are throttled so that a quick double tap does not start two verification chains;
        // each accepted click resets the parameters and starts a new one.
        ViewEvents.throttledClicks(sure).subscribe { _ ->
            IkLog.logInfo("KK", "点击去进行人脸验证")
            initParams()
            checkOnId()
        }

    }

    companion object {
        fun showDialog(
            activity: FragmentActivity,
            id: String? = null,
            name: String? = null,
            lifecycleScope: LifecycleCoroutineScope,
            positiveListener: ((Dialog) -> Unit)? = null
        ): AuthFaceDialog {
            // The dialog is shown before it is returned, so callers get an instance that is
            // already on screen.
            return AuthFaceDialog(activity, id, name, lifecycleScope, positiveListener).also {
                it.show()//显示
            }
        }
    }
}
