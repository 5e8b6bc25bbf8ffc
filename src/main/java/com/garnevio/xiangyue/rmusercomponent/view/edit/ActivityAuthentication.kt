/*
 * Shows the user's certification items in a list and reloads them from the user API each time the
 * screen resumes. initView binds the router argument, adapter and throttled click handlers.
 * queryData then loads the items off the main thread, fills the adapter, records the status of the
 * cert_key 3 item in ChatStateHolder, and styles the confirm button. Confirm and pageSkip open a
 * page for the first item whose status is 1 or 4, chosen by its cert_key. The needJump flag,
 * shared by queryData and pageSkip, allows one automatic friend-list jump until pageSkip sets it
 * again.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import h.h0.a.l0.chat.ChatStateHolder
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import app.view.click.throttledClicks
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserCertStatusItem
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.edit.adapter.AuthenticationItemAdapter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.java.KoinJavaComponent

@Route(path = "/user/authentication")
class ActivityAuthentication : BaseActivity() {
    private val jumpService: SGJumpService by inject()
    override fun getLayoutId(): Int {
        return R.layout.activity_authentication
    }
    /**
     * Cleared when queryData's automatic jump fires and set again by pageSkip, so a later resume
     * may jump once more.
     */
    private var needJump = true
    /**
     * The button's original label, captured in initView so queryData can restore it after showing
     * the in-review text.
     */
    private var confirmText: CharSequence = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        queryData()
    }

    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)
    @Autowired(name = "fromWithdraw")
    @JvmField
    var fromWithdraw: Boolean = false
    private val adapter by lazy {
        AuthenticationItemAdapter(this)
    }

    private fun initView() {
        // This must run before fromWithdraw is read. queryData reads it and first runs from
        // onResume, after onCreate.
        ARouter.getInstance().inject(this)
        recyclerView.setAdapter(adapter)
        recyclerView?.setItemAnimator(DefaultItemAnimator())
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        iv_back.throttledClicks().subscribe {
            onBackClick()
        }
        confirmText = btn_confirm.text
        btn_confirm.throttledClicks().subscribe { onConfirmClick() }
        tv_zhuxiao.throttledClicks().subscribe { onLogoutClick() }
    }

    /**
     * 返回
     */
    private fun onBackClick() {
        super.onBackPressed()
    }

    private fun onLogoutClick() {
        ARouter.getInstance().build("/setting/logout").navigation()
    }

    /**
     *确认
     */

    private fun onConfirmClick() {
        // Each item is cast, and the first with status 1 or 4 is opened. The return exits
        // onConfirmClick, so at most one page opens, and with no such item nothing happens.
        adapter.items?.forEach {
            it as UserCertStatusItem
            if (it.cert_status == 1 || it.cert_status == 4) {
                pageSkip(it, 0)
                return
            }
        }
    }

    private fun queryData() {
        // Exceptions in this coroutine, including a failed request or a null response hitting the
        // !! below, go to the handler below, which discards them. The screen then keeps its
        // previous content.
        lifecycleScope.launch(CoroutineErrorHandler(CoroutineExceptionHandler)) {
            val response = withContext(Dispatchers.IO) {
                userApi.getCertStatus()
            }!!
            // A missing data object, a missing cert list or an empty list ends the update early
            // and leaves the adapter and button unchanged.
            val data = response.data ?: return@launch
            val items = data.cert ?: return@launch
            if (items.size == 0) return@launch
            //记录 cert_key 为 3 的认证状态
            val facePassItem = items.find { it.cert_key == 3 }
            // This is stored as 0 when no item has cert_key 3.
            ChatStateHolder.requestCode = facePassItem?.cert_status ?: 0
            adapter.items.clear()
            // This becomes true if any item has status 1 or 4. For example, statuses [2, 4] make
            // it true, so the button is shown active.
            var facePassState = false
            items.forEach {
                adapter.items.add(it)
                if (it.cert_status == 1 || it.cert_status == 4) {
                    facePassState = true
                }
            }
            // The jump needs all of these: no item with status 1 or 4, needJump still set,
            // all_cert_status 1, no bound phone, and not opened from withdraw.
            if (!facePassState && needJump && data.all_cert_status == 1
                && !ProfilePresenter.getInstance().isPhoneBound()
                && !fromWithdraw
            ) {
                needJump = false
                jumpService.jumpToFriendList(this@ActivityAuthentication) { }
            }
            adapter.notifyDataSetChanged()
            if (data.tips.isNotEmpty()) {
                tv_authentication_des.text = data.tips
            }
            when {
                data.all_cert_status == 2 -> btn_confirm.visibility = View.GONE
                facePassState -> {
                    btn_confirm.visibility = View.VISIBLE
                    btn_confirm.text = confirmText
                    btn_confirm.isClickable = true
                    btn_confirm.setBackgroundResource(R.drawable.shape_gradient_25dp_colorff86ee_df6bfb)
                    btn_confirm.setTextColor(resources.getColor(R.color.btn_text_color))
                }

                else -> {
                    btn_confirm.visibility = View.VISIBLE
                    btn_confirm.text = "审核中"
                    btn_confirm.isClickable = false
                    btn_confirm.setBackgroundResource(R.drawable.bg_login_btn_default)
                    btn_confirm.setTextColor(resources.getColor(R.color.color_666666))
                }
            }
        }
    }

    /**
     * position is not read. Statuses other than 1 and 4, and cert_key values outside 1 to 4, open
     * nothing.
     */
    fun pageSkip(item: UserCertStatusItem, position: Int) {
        if (item.cert_status == 1 || item.cert_status == 4) {
            needJump = true
            when (item.cert_key) {
                1 -> {
                    jumpService.jumpToCoinStore(this) {}
                }
                2 -> {
                    jumpService.jumpToSignIn(this, 0) {}
                }
                3 -> {
                    jumpService.jumpToFaceVerify(this) {}
                }
                4 -> {
                    jumpService.jumpToEditUserInfoPage(this, true)
                }
            }
        } else {
            //审核中, 不跳转
        }
    }

    /**
     * Its handleException does nothing. It is built with CoroutineExceptionHandler's key, so
     * launch uses it as the coroutine's exception handler.
     */
    private class CoroutineErrorHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }

    }

}

// views of R.layout.activity_authentication (were kotlinx.android.synthetic)
private val ActivityAuthentication.btn_confirm: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.btn_confirm)!!
/**
 * Each of these accessors calls findViewById on every read and throws if the view is absent.
 */
private val ActivityAuthentication.iv_back: android.widget.ImageView get() = findViewById<android.widget.ImageView>(R.id.iv_back)!!
private val ActivityAuthentication.recyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)!!
private val ActivityAuthentication.tv_authentication_des: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_authentication_des)!!
private val ActivityAuthentication.tv_zhuxiao: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tv_zhuxiao)!!
