/*
 * Lets a user bind an inviter by typing an invite code, or shows the inviter they already have.
 * onCreate first fills inviteNick and inviteUid from the route, then shows one of two view groups:
 * the inviter info when inviteNick is non-empty, otherwise the code-entry form. Typing stores the
 * text in inviteCode and enables or disables the submit button. A submit click with a non-empty
 * code calls checkInviteCode, which sends the code to userApi on the IO dispatcher. On success it
 * swaps the form for the info group on the main thread.
 */
package com.garnevio.xiangyue.rmusercomponent.view.invite

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.util.CommonToast
import app.util.StringUtils
import app.view.click.ViewEvents
import com.garnevio.xiangyue.repository.source.api.BindInviteCodeRequestBody
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmbasecomponent.utils.KeyboardUtils
import com.garnevio.xiangyue.rmusercomponent.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

@Route(path = "/user/enter_invite_code")
class GSUserEnterInviteCodeActivity : BaseActivity() {
    @Autowired(name = "invite_nick")
    @JvmField
    var inviteNick: String = ""

    @Autowired(name = "invite_uid")
    @JvmField
    var inviteUid: Long = 0

    /**
     * Latest text of et_content, written by onInviteCodeChanged and read when submitting.
     */
    private var inviteCode: String = ""

    /**
     * Resolved from Koin lazily, on its first use.
     */
    val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_invite_code
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the inviteNick check, or both fields still hold their defaults and the
        // entry form always shows.
        ARouter.getInstance().inject(this)
        initView()
        // For example, invite_nick "A" with invite_uid 42 shows the info group with "UID:42".
        if (StringUtils.isNullOrEmpty(inviteNick)) {
            findViewById<Group>(R.id.view_enter_code).visibility = View.VISIBLE
            findViewById<Group>(R.id.view_invite_info).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.view_enter_code).visibility = View.GONE
            findViewById<Group>(R.id.view_invite_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_invite_name).text = "我的邀请人:" + inviteNick
            findViewById<TextView>(R.id.tv_invite_uid).text = "UID:" + inviteUid
        }
    }

    fun initView() {
        // Every edit, including clearing the field, reaches onInviteCodeChanged.
        ViewEvents.textChanges(findViewById<EditText>(R.id.et_content)).subscribe {
            onInviteCodeChanged(it)
        }
        ViewEvents.throttledClicks(findViewById<TextView>(R.id.tvPositive)).subscribe {
            onSubmitClicked()
        }
    }

    fun onReset() {}

    private fun onInviteCodeChanged(inviteCode: CharSequence) {
        this.inviteCode = inviteCode.toString()
        // Any character, even a space, enables the button with the gradient background; an empty
        // field disables it and turns it gray.
        if (inviteCode.isEmpty()) {
            findViewById<TextView>(R.id.tvPositive).isEnabled = false
            findViewById<TextView>(R.id.tvPositive).setBackgroundResource(R.drawable.shape_corner32_colore5e5e5)
        } else {
            findViewById<TextView>(R.id.tvPositive).isEnabled = true
            findViewById<TextView>(R.id.tvPositive).setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
        }
    }

    private fun onSubmitClicked() {
        // Repeats the empty check on the stored code before any request is sent.
        if (StringUtils.isNullOrEmpty(inviteCode)) {
            CommonToast.showShort("请输入邀请码")
        } else {
            checkInviteCode()
        }
    }

    private fun checkInviteCode() {
        // Exceptions thrown by the request go to CheckInviteCodeErrorHandler, which only prints
        // them, so the user gets no toast.
        lifecycleScope.launch(CheckInviteCodeErrorHandler()) {
            val response =
                withContext(Dispatchers.IO) {
                    userApi.updateInviterInfo(BindInviteCodeRequestBody(inviteCode))
                } ?: return@launch
            // On success only tv_invite_uid is rewritten, with nick and uid together: nick "A" and
            // uid 7 give "邀请人:A(UID:7)".
            if (response.dm_error == 0) {
                CommonToast.showShort("绑定成功")
                findViewById<Group>(R.id.view_enter_code).visibility = View.GONE
                findViewById<Group>(R.id.view_invite_info).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_invite_uid).text = "邀请人:" + response.data!!.nick + "(UID:" + response.data!!.uid + ")"
            } else {
                // A null error_msg gives an empty toast.
                CommonToast.showShort(response.error_msg ?: "")
            }
        }
    }

    /**
     * Same success test as checkInviteCode; a null data field then means no inviter is bound, so
     * the entry form shows.
     */
    private fun queryInviteInfo() {
        lifecycleScope.launch(QueryInviteInfoErrorHandler()) {
            val response =
                withContext(Dispatchers.IO) {
                    userApi.getInviterInfo()
                } ?: return@launch

            if (response.dm_error == 0) {
                if (response.data == null) { // 未绑定邀请人
                    findViewById<Group>(R.id.view_enter_code).visibility = View.VISIBLE
                    findViewById<Group>(R.id.view_invite_info).visibility = View.GONE
                } else {
                    findViewById<Group>(R.id.view_enter_code).visibility = View.GONE
                    findViewById<Group>(R.id.view_invite_info).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_invite_name).text = "我的邀请人:" + response.data!!.nick
                    findViewById<TextView>(R.id.tv_invite_uid).text = "UID:" + response.data!!.uid
                }
            } else {
                CommonToast.showShort(response.error_msg ?: "")
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Installed on the coroutine, it takes any uncaught exception and only prints its stack trace.
     */
    private class QueryInviteInfoErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            exception.printStackTrace()
        }
    }

    /**
     * Same print-only handling, used by checkInviteCode.
     */
    private class CheckInviteCodeErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            exception.printStackTrace()
        }
    }
}
