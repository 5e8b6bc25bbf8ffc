/*
 * Shows another user's profile and the actions on it: follow or unfollow, report and block.
 * initView injects the user_id extra and wires the buttons. subscribe attaches the observers, then
 * starts the page, report-status and guard-status queries for that user. Page results go through
 * bindInfo, which stores userInfo and fills the name, id, follow label and person-info fragment. A
 * follow change or a successful report triggers a fresh query, so the page reflects the server's
 * answer.
 */
package com.garnevio.xiangyue.rmusercomponent.view.homepage

import android.app.AlertDialog
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.user.profile.ProfilePresenter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.repository.data.user.GSUser
import com.garnevio.xiangyue.repository.source.api.GSUserApi
import com.garnevio.xiangyue.repository.source.api.ReqUserReportParam
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import com.garnevio.xiangyue.rmusercomponent.R
import com.garnevio.xiangyue.rmusercomponent.view.homepage.fragment.HomePagePersonInfoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

/**
 * Another user's profile (/user/homepage, extra user_id): page info and person-info fragment,
 * follow / unfollow, block, report, report status and guard status through GSHomePageVMViewModel.
 */
@Route(path = "/user/homepage")
class GSHomePageVMActivity : BaseMvvmActivity<GSHomePageVMViewModel>() {

    /**
     * Filled from the user_id extra by ARouter.inject in initView. If the extra is absent it stays
     * 0, and every query then uses 0.
     */
    @Autowired(name = "user_id")
    @JvmField
    var userId: Long = 0L

    /**
     * Null until the first page result with code 0 arrives, and until then the follow button does
     * nothing.
     */
    var userInfo: GSUser.Info? = null

    /** Set from the page info; the dialog of InitActivityInvisibleDialog clears it. */
    var isInvisible: Boolean = false

    /**
     * Resolved on first use. Here it serves only the report request.
     */
    val api: GSUserApi by KoinJavaComponent.inject(GSUserApi::class.java)

    /** Ends the follow relation with a user (the two "unbind" confirm dialogs). */
    inner class BindPresenter {
        // Unbinding makes the same blockLike call as unfollowing.
        fun unbindUser(uid: Long) {
            viewModel.blockLike(uid)
        }
    }

    val bindPresenter = BindPresenter()

    override fun getLayoutId(): Int = R.layout.user_activity_homepage

    override fun createViewModel(): Class<GSHomePageVMViewModel> = GSHomePageVMViewModel::class.java

    override fun initView() {
        // Fills userId from the route extras.
        ARouter.getInstance().inject(this)
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_follow)!!.setOnClickListener {
            val info = userInfo ?: return@setOnClickListener
            // likeState 1 shows the unfollow label, so the tap calls blockLike. Any other value
            // calls addLike.
            if (info.likeState == 1) viewModel.blockLike(info.id) else viewModel.addLike(info.id)
        }
        // ReportOrBlockAction gets true from the report button and false from the block button.
        findViewById<TextView>(R.id.tv_report)!!.setOnClickListener { ReportOrBlockAction(true, this).invoke() }
        findViewById<TextView>(R.id.tv_block)!!.setOnClickListener { ReportOrBlockAction(false, this).invoke() }
    }

    override fun subscribe() {
        // A result counts only with code 0 and a non-null page; anything else leaves the views
        // unchanged.
        viewModel.homePageLiveData.observe(this) { (code, page) ->
            if (code != 0 || page == null) return@observe
            bindInfo(page.info)
        }
        viewModel.isInvisibleLiveData.observe(this) { isInvisible = it == true }
        // Any follow result reloads the page, while an unfollow result reloads it only on code 0.
        viewModel.likeLiveData.observe(this) { viewModel.queryData(userId) }
        viewModel.blockLikeLiveData.observe(this) { if (it == 0) viewModel.queryData(userId) }
        viewModel.addBlackLiveData.observe(this) {
            // Only code 0 from the block request shows the success dialog. Its confirm button
            // hands that dialog to BlockSuccessConfirmDialog.
            if (it == 0) AlertDialog.Builder(this).setMessage(R.string.user_block_success)
                .setPositiveButton(R.string.dialog_confirm) { d, _ -> BlockSuccessConfirmDialog(this).invoke(d as android.app.Dialog) }
                .show()
        }
        viewModel.isReportLiveData.observe(this) {
            // The report button is disabled only when the value is true; null or false keeps it
            // enabled.
            findViewById<TextView>(R.id.tv_report)!!.isEnabled = it != true
        }
        viewModel.queryData(userId)
        viewModel.queryReportStatus(userId)
        viewModel.queryGuardStatus(userId)
    }

    private fun bindInfo(info: GSUser.Info) {
        userInfo = info
        findViewById<TextView>(R.id.tv_name)!!.text = info.name
        findViewById<TextView>(R.id.tv_id)!!.text = getString(R.string.id_format, info.id.toString())
        findViewById<TextView>(R.id.tv_follow)!!.setText(if (info.likeState == 1) R.string.user_unfollow else R.string.user_follow)
        // isMe compares the shown user's id with the signed-in uid, so the fragment knows when the
        // profile is the user's own.
        val isMe = info.id == ProfilePresenter.getInstance().uid
        // commitAllowingStateLoss lets the replace go through even if the page result arrives
        // after the activity's state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_person_info, HomePagePersonInfoFragment.newInstance(info, isMe))
            .commitAllowingStateLoss()
    }

    /** Picks a reason and reports the user (XIANGYUE_USER_REPORT). */
    fun showReportDialog() {
        val reasons = resources.getStringArray(R.array.user_report_reasons)
        AlertDialog.Builder(this).setItems(reasons) { dialog, which ->
            dialog.dismiss()
            lifecycleScope.launch {
                // runCatching turns a failed request into null, so an error does nothing visible.
                val result = runCatching {
                    // which is 0-based, so the reason code sent is which + 1: tapping the first
                    // reason sends "1" together with that reason's text.
                    withContext(Dispatchers.IO) { api.reportUser(ReqUserReportParam(userId, (which + 1).toString(), reasons[which], 1)) }
                }.getOrNull()
                // Only a successful report refreshes the report status, and that refresh is what
                // disables the report button.
                if (result?.isSuccess() == true) viewModel.queryReportStatus(userId)
            }
        }.show()
    }
}
