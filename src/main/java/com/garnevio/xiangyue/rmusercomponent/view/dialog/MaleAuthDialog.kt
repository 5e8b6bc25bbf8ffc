package com.garnevio.xiangyue.rmusercomponent.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.garnevio.xiangyue.base.ui.device.screenSize
import app.util.AppConfig
import com.garnevio.xiangyue.base.util.dpToPx
import com.garnevio.xiangyue.base.util.putCache
import com.garnevio.xiangyue.commoncomponent.service.SGJumpService
import app.user.profile.ProfilePresenter
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.UserCertStatus
import com.garnevio.xiangyue.repository.source.api.UserCertStatusItem
import com.garnevio.xiangyue.rmbasecomponent.utils.exts.singleClick
import com.garnevio.xiangyue.rmusercomponent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class MaleAuthDialog private constructor(private val mContext: FragmentActivity) : Dialog(mContext) {
    private val jumpService: SGJumpService by KoinJavaComponent.inject(SGJumpService::class.java)
    private val userApi: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    init {
        window?.apply {
            // Must stay before setContentView in onCreate, since window features cannot be
            // requested after content is set.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.5f)
            attributes = attributes.apply {
                // Leaves a 38dp margin on each side, e.g. 1080px screen at density 3: 1080 - 114*2
                // = 852px wide.
                width = screenSize(mContext)[0] - dpToPx(mContext, 38f) * 2
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    companion object {
        fun show(context: FragmentActivity) {
            MaleAuthDialog(context).apply {
                internalShow()
            }
        }
    }

    private fun init() {
        // remember that the tips dialog has been shown once
        setOnDismissListener {
            // Runs on every dismissal, whether by either button or back, so the dialog appears at
            // most once until this cache entry is cleared.
            AppConfig.instance.putCache("male_is_show_auth_tips_dialog", value = true)
        }
        findViewById<TextView>(R.id.next).singleClick {
            dismiss()
        }

        findViewById<TextView>(R.id.auth).singleClick {
            dismiss()
            jumpService.jumpToSignIn(context, 0, null)
        }
    }

    private fun internalShow() {
        if (!ProfilePresenter.getInstance().shouldShowAuth()) {
            return
        }

        // 是否已经显示过了
        if (AppConfig.instance.get("male_is_show_auth_tips_dialog", false)) {
            return
        }
        // Waits until the activity is started; if it never starts, nothing is fetched or shown.
        mContext.lifecycleScope.launchWhenStarted {
            //真人认证状态
            val cert = realNameUserCert()
            if (cert?.cert_status == 1) {
                show()
                return@launchWhenStarted
            }

            // Fetches the status a second time rather than reusing cert.
            if (realNameUserCert()?.cert_status == 4) {
                show()
                return@launchWhenStarted
            }
        }
    }


    /**
     * Returns null on an exception, an unsuccessful result or no entry with cert_key 2, so the
     * dialog stays hidden.
     */
    private suspend fun realNameUserCert(): UserCertStatusItem? {
        val status: UserCertStatus? = try {
            val result = withContext(Dispatchers.IO) { userApi.getCertStatus() }!!
            if (result.isSuccess()) result.getData() else null
        } catch (e: Exception) {
            null
        }
        return status?.cert?.firstOrNull { it.cert_key == 2 }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.male_auth_dialog_layout)
        init()
    }
}
