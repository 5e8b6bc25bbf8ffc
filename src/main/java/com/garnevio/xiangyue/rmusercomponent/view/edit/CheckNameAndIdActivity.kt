/*
 * Collects a real name and an ID number, RSA-encrypts and Base64-encodes the ID, and posts both to
 * a two-factor check before sending the user on to the main screen. Text watchers copy both fields
 * into userName and idNo and recolour the submit button, and the verify click reads those fields.
 * After a successful check, refreshUserInfo reloads the profile and jumpToMainActivity leaves the
 * screen. A second path, shown only in mode 4, sets gender to 1 and also ends in
 * jumpToMainActivity. The isCanClick flag is shared by both paths, so only one request runs at a
 * time.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.util.Base64Util
import app.util.CommonToast
import app.util.RsaUtils
import app.util.StringUtils
import app.activity.stack.ActivityStack
import com.garnevio.xiangyue.base.utils.rx.RxExecutors
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import com.garnevio.xiangyue.commoncomponent.service.ServiceState
import app.user.profile.ProfilePresenter
import app.user.profile.model.UserProfile
import app.view.click.textChanges
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.CheckTwoFactorRequest
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent
import app.atom.model.AtomManager
import app.log.IkLog
import app.user.model.ActionCallback
import app.user.model.UserModelCallback
import q.a.i0.e.error.ErrorInfo
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

@Route(path = "/user/check_name_and_id")
class CheckNameAndIdActivity : BaseActivity() {

    /**
     * Filled from the route extras by ARouter.inject in initView. A value above 0 locks the
     * screen: back does nothing and the back icon is hidden. The values 1 to 4 also pick the
     * description text.
     */
    @Autowired(name = "cannotFinish")
    @JvmField
    var cannotFinish: Int = 0

    private val service by inject<SGJumpService>()
    private val dialog by lazy { ZuoBanLoadingDialog(this) }

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    //userName
    private var userName: String? = null

    //userIdNo
    private var idNo: String? = null

    /**
     * Counts profile reloads that still returned gender 0. It is not reset anywhere in this class.
     */
    var requestSwitchCount = 0

    /**
     * Cleared when a verify or gender request starts. It is set back to true when that request
     * succeeds, fails or throws, which blocks repeated taps meanwhile.
     */
    private var isCanClick = true

    override fun getLayoutId(): Int {
        return R.layout.activity_demo
    }

    /**
     * The back icon also routes here through onBackClicked, so in locked mode neither the key nor
     * the icon closes the screen.
     */
    override fun onBackPressed() {
        if (cannotFinish > 0) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here stops the loading dialog from outliving its window when the activity is
        // destroyed mid-request.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        ServiceState.clear()
    }

    fun initView() {
        // This must run before cannotFinish is read below; otherwise the field still holds its
        // default 0 and the screen is never locked.
        ARouter.getInstance().inject(this)
        if (cannotFinish > 0) {
            findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
            if (cannotFinish == 1) {
                findViewById<TextView>(R.id.tv_des).text = "为了您的账户安全，请完成实名认证后继续使用"
            } else if (cannotFinish == 2) {
                findViewById<TextView>(R.id.tv_des).text = "为了您的资金安全，请完成实名认证后继续使用"
            } else if (cannotFinish == 3) {
                findViewById<TextView>(R.id.tv_des).text = "认证信息仅用于验证用户真实性"
            } else if (cannotFinish == 4) {
                findViewById<TextView>(R.id.tv_des).text = "认证信息仅用于验证用户真实性"
                findViewById<TextView>(R.id.tv_auth_male).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_auth_male).throttledClicks().subscribe {
                    onGenderAuthClicked(this, it)
                }
            }
            // Values above 4 still hide the back icon and show tv_des, but keep whatever text the
            // layout gives it.
            findViewById<TextView>(R.id.tv_des).visibility = View.VISIBLE
        }
        // The hint is shown only for the channel "aqpg". Using INVISIBLE rather than GONE keeps
        // its space in the layout.
        if (AtomManager.getInstance().config.channel == "aqpg") {
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_hint).visibility = View.INVISIBLE
        }
        setListeners()
        findViewById<EditText>(R.id.et_idNo).textChanges().subscribe {
            onIdNoChanged(this, it)
        }
        findViewById<EditText>(R.id.et_name).textChanges().subscribe {
            onNameChanged(this, it)
        }
    }

    private fun onIdNoChanged(activity : CheckNameAndIdActivity, i: CharSequence)
    {
        activity.updateSubmitButton()
    }

    private fun onNameChanged(activity : CheckNameAndIdActivity, i: CharSequence)
    {
        activity.updateSubmitButton()
    }

    private fun onVerifyClicked(activity : CheckNameAndIdActivity, x: kotlin.Unit)
    {
        if (activity.isCanClick) {
            // userName and idNo hold what updateSubmitButton last read, so they stay null until a
            // field changes. This check applies regardless of the button's colour or the
            // 15-character rule.
            if (StringUtils.isNullOrEmpty(activity.userName) || StringUtils.isNullOrEmpty(activity.idNo)) {
                CommonToast.showShort("请检查后重新输入身份证和姓名")
                return
            }
            activity.isCanClick = false

            // The ID number is RSA-encrypted and Base64-encoded before it is sent
            val publicKey = RsaUtils.generatePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4o89i29AMTlEYsrKK4ro\nohq99zsqA6Ym8kP0fdfBu/JLSbzQ5AXBLyDHaArtazRtKjmYl3xcHUWW6oVmbQYk\neJ7nYobP2fh96FnsYpZ9IIfGU8Gg8CNmp3w4YMpVXOi7U2yIGbNOqYJgplHR7LaF\nt53EpOmdqDg8EG7Gkg/LX3315zZpgZOpskPBLH3A6BNG01Qozx5xHFPbnitPdN30\n6N4m8XjfFH3gj6zRdiiPCNGu+Wxx8sqr1YZo1nFBxRXByohk6Q6C/OPuVq74ynlR\nQT5b5JZ3hERhUo97RuTGmV0Nno7Gwo3QqqG+e0CPpi+U/z0VaZp5DWS3rAWOwluX\nuQIDAQAB\n")
            // Only the ID number is encrypted. The name is sent as plain text in the request
            // below.
            val encrypt = RsaUtils.encrypt(activity.idNo?.toByteArray(charset = Charsets.UTF_8), publicKey)
            val idStr: String = Base64Util.encode(encrypt)
            // The idNo argument is the Base64 ciphertext and shadows the plain-text field inside
            // postNameAndId.
            postNameAndId(idStr, activity.userName!!)
        }
    }

    private fun onBackClicked(activity : CheckNameAndIdActivity, x: android.view.View)
    {
        activity.onBackPressed()
    }

    /**
     * Shares the isCanClick gate with verify, so a pending ID check also blocks this button.
     */
    private fun onGenderAuthClicked(activity: CheckNameAndIdActivity, i: kotlin.Unit) {
        if (activity.isCanClick) {
            activity.isCanClick = false
            activity.updateGenderMale()
        }
    }

    private fun postNameAndId(idNo: String, userName: String) {
        dialog.show()

        // Any exception in the coroutine, including a failing network call, closes the dialog and
        // re-enables clicks without showing a message.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            dialog.dismiss()
            isCanClick = true
        }
        lifecycleScope.launch(exceptionHandler) {
            // The request is built and sent on the IO dispatcher. The result comes back on
            // lifecycleScope's main dispatcher, where the dialog and toasts are handled.
            val send = withContext(Dispatchers.IO) {
                val userId = ProfilePresenter.getInstance().uid
                val request = CheckTwoFactorRequest(
                    userId, idNo,
                    "01", userName)
                userApi.checkTwoFactor(request)
            }

            if (send.isSuccess()) {
                // On success the dialog stays up for one more second before the profile reload
                // starts.
                delay(1000)
                dialog.dismiss()
                isCanClick = true
                refreshUserInfo()
            } else {
                dialog.dismiss()
                isCanClick = true
                CommonToast.showShort(send.error_msg)
            }
        }
    }

    private fun refreshUserInfo() {
        ProfilePresenter.getInstance().loadUser(object : UserModelCallback<UserProfile> {

            override fun onFailure(errorInfo: ErrorInfo?) {
                CommonToast.showLong(errorInfo?.errorMessage)
            }

            override fun onSuccess(userInfo: UserProfile?) {
                val profile = userInfo?.profile
                var gender = profile?.gender
                // A null gender, or any value other than 0, counts as done. Only 0 triggers
                // another reload.
                if (gender == null || gender.toInt() != 0) {
                    jumpToMainActivity()
                } else {
                    IkLog.error("refreshUserInfo gender == 0 requestSwitchCount = " + requestSwitchCount)
                    // Starting from count 0: reload, gender 0, count goes to 1, retry after 1 s.
                    // Gender 0 again, count goes to 2, retry. Gender 0 a third time, 2 > 1, so an
                    // error toast is shown. That is three loads at most.
                    if (requestSwitchCount > 1) {
                        CommonToast.showShort(getString(R.string.system_error))
                    } else {
                        requestSwitchCount++
                        RxExecutors.Computation.delay(Runnable {
                            refreshUserInfo()
                        }, 1, TimeUnit.SECONDS)
                    }
                }
            }
        })
    }

    private fun setListeners() {
        findViewById<TextView>(R.id.faceVerifyMid)?.throttledClicks()?.subscribe {
            onVerifyClicked(this, it)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClicked(this, it)
        }
    }

    /**
     * Only the background changes here; the verify button stays clickable either way.
     */
    private fun updateSubmitButton() {
        userName = findViewById<EditText>(R.id.et_name).text.toString()
        idNo = findViewById<EditText>(R.id.et_idNo).text.toString()
        // Example: a name "A" with a 14-character ID stays grey, and the 15th character switches
        // it to the gradient. No upper length limit or format check is applied.
        var isUpdate = !StringUtils.isNullOrEmpty(userName) &&
                !StringUtils.isNullOrEmpty(idNo) && idNo!!.length >= 15
        if (isUpdate) {
            findViewById<TextView>(R.id.faceVerifyMid).setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
        } else {
            findViewById<TextView>(R.id.faceVerifyMid).setBackgroundResource(R.drawable.shape_corner32_colore5e5e5)
        }
    }

    private fun updateGenderMale() {

        val exceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
            isCanClick = true
            CommonToast.showShort("网络异常")
        }

        lifecycleScope.launch(exceptionHandler) {
            // Sends a single field, gender set to 1, through the profile presenter's map update.
            val map = LinkedHashMap<String, Any>().apply {
                put("gender", 1)
            }
            ProfilePresenter.getInstance().updateFromMap(map, object : ActionCallback {
                override fun onFailure(errorInfo: ErrorInfo?) {
                    isCanClick = true
                    val name: String = errorInfo?.errorMessage ?: ""
                    // If the error message contains any ASCII letter in either case, a fixed
                    // network-error toast replaces it. Otherwise the raw message is shown.
                    val pattern: Pattern = Pattern.compile("(?i)[a-z]") // 正则表达式
                    val matcher: Matcher = pattern.matcher(name) // 操作的字符串
                    val hasLetter: Boolean = matcher.find()
                    if(hasLetter){
                        CommonToast.showShort("网络异常")
                    }else{
                        CommonToast.showShort(errorInfo?.errorMessage ?: "")
                    }
                }

                override fun onSuccess() {
                    isCanClick = true
                    jumpToMainActivity()
                }
            })
        }
    }

    /**
     * If a main activity is already in ActivityStack, this screen is just removed and finished.
     * Otherwise the jump service opens main first and finishes this screen in its callback.
     */
    fun jumpToMainActivity() {
        if (ActivityStack.getInstance().hasMainActivity()) {
            removeFromStack()
            finish()
        } else {
            service.jumpToMain(this@CheckNameAndIdActivity) {
                removeFromStack()
                finish()
            }
        }
    }
}
