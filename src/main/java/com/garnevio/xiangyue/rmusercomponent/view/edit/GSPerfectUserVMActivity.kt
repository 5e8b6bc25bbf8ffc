/*
 * Builds a profile screen that lists the account's logged-in devices, lets one be kicked, takes an
 * invite code through a confirm dialog, and links to the edit page. Clicks are handed to small
 * callback classes that take the activity, which is why the router, api and loading dialog have
 * public getters. Invite results arrive through the view model's LiveData. The device list and
 * kick requests run directly in lifecycleScope and rebuild the list view each time.
 */
package com.garnevio.xiangyue.rmusercomponent.view.edit

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.navigation.NavigationRouter
import app.user.profile.ProfilePresenter
import app.util.CommonToast
import com.alibaba.android.arouter.facade.annotation.Route
import com.garnevio.xiangyue.commoncomponent.dialog.ZuoBanLoadingDialog
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Profile completion (/user/percent_userinfo_page): the account's online devices with kick
 * (GetDeviceListResult / RemoveDeviceResult), the invite code (GSUserEditVMViewModel.submitInviteCode)
 * and the photo / album entries, which lead to the edit page.
 */
@Route(path = "/user/percent_userinfo_page")
class GSPerfectUserVMActivity : BaseMvvmActivity<GSUserEditVMViewModel>() {

    private val router: NavigationRouter by inject()
    private val userApi: GSUserApi by inject()
    /**
     * Created on first use; both view-model observers dismiss it.
     */
    private val loading by lazy { ZuoBanLoadingDialog(this) }

    fun getNavigationRouter(): NavigationRouter = router

    fun getXiangyueApi(): GSUserApi = userApi

    fun getLoadingDialog(): ZuoBanLoadingDialog = loading

    override fun getLayoutId(): Int = R.layout.user_activity_perfect_info

    override fun createViewModel(): Class<GSUserEditVMViewModel> = GSUserEditVMViewModel::class.java

    override fun initView() {
        findViewById<TextView>(R.id.iv_back)!!.setOnClickListener { PerfectUserBackCallback(this).invoke() }
        // The photo button ends in dealHasPermissionsAlbum and the album button in
        // dealHasPermissionsCamera; both open the same edit page.
        findViewById<TextView>(R.id.tv_upload_photo)!!.setOnClickListener { GSPerfectUserVMActivityUploadPhoto(this).invoke() }
        findViewById<TextView>(R.id.tv_upload_album)!!.setOnClickListener { GSPerfectUserVMActivityUploadAlbum(this).invoke() }
        findViewById<TextView>(R.id.tv_invite_submit)!!.setOnClickListener {
            // A blank code returns silently, with no dialog.
            if (findViewById<EditText>(R.id.et_invite_code)!!.text.isNullOrBlank()) return@setOnClickListener
            android.app.AlertDialog.Builder(this).setMessage(R.string.user_invite_confirm)
                .setPositiveButton(R.string.dialog_confirm) { d, _ -> InviteCodeSubmitCallback(this).invoke(d as android.app.Dialog) }
                .setNegativeButton(R.string.dialog_cancel) { d, _ -> InviteCodeCancelCallback(this).invoke(d as android.app.Dialog) }
                .show()
        }
    }

    override fun subscribe() {
        viewModel.inviteBindResult.observe(this) {
            loading.dismiss()
            CommonToast.showShort(getString(R.string.user_invite_bind_success))
            resetState()
        }
        viewModel.messageLiveData.observe(this) {
            loading.dismiss()
            CommonToast.showShort(it)
        }
        // The device request starts here, once the observers are in place.
        loadDevices()
    }

    /** Lists the account's devices; tapping another device logs that session out. */
    private fun loadDevices() {
        lifecycleScope.launch {
            // Any thrown error toasts its message and keeps the rows already shown.
            val result = runCatching { withContext(Dispatchers.IO) { GetDeviceListResult(this@GSPerfectUserVMActivity).execute() } }.getOrElse {
                CommonToast.showShort(it.message)
                return@launch
            }
            val list = findViewById<LinearLayout>(R.id.ll_devices)!!
            // Cleared before refilling, so a reload after a kick does not duplicate rows.
            list.removeAllViews()
            result?.data?.dev?.forEach { item ->
                val row = TextView(this@GSPerfectUserVMActivity)
                // Missing fields print as empty, e.g. unit type A with no login time gives "A ".
                row.text = "${item.unit_type ?: ""} ${item.login_time ?: ""}"
                // A device without a did gives a row whose tap does nothing.
                row.setOnClickListener { kick(item.did ?: return@setOnClickListener) }
                list.addView(row)
            }
        }
    }

    private fun kick(did: String) {
        lifecycleScope.launch {
            val result = runCatching {
                withContext(Dispatchers.IO) { RemoveDeviceResult(this@GSPerfectUserVMActivity, did, ProfilePresenter.getInstance().uid).execute() }
            }.getOrNull()
            // Only a success reloads, so the kicked device drops out of the list.
            if (result?.isSuccess() == true) loadDevices() else CommonToast.showShort(result?.error_msg)
        }
    }

    /** Back to the empty invite form after a bind or a cancelled dialog. */
    fun resetState() {
        loading.dismiss()
        findViewById<EditText>(R.id.et_invite_code)!!.setText("")
    }

    fun dealHasPermissionsCamera() {
        // No permission check happens here; both deal methods just open the edit page.
        router.jumpToEditUserInfoPage(this)
    }

    fun dealHasPermissionsAlbum() {
        router.jumpToEditUserInfoPage(this)
    }
}
