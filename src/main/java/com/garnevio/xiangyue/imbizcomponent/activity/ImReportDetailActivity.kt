/*
 * Lets the user type a report reason for a target and submit it. start() packs the target id, type
 * ids and conversation type into an Intent, and initActivity reads them back. Text edits keep the
 * content field current, and a second subscription caps the text at 100 characters and updates the
 * counter. Submitting opens GrantInfoDialog, and its result goes to viewModel.report together with
 * the content. A true result in reportLiveData closes this page and the report screen behind it.
 */
package com.garnevio.xiangyue.imbizcomponent.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garnevio.xiangyue.imbizcomponent.R
import com.garnevio.xiangyue.imbizcomponent.viewmodel.ImReportViewModel
import com.garnevio.xiangyue.rmbasecomponent.activity.BaseMvvmActivity
import app.contact.ContactChangeManager
import app.im.dialog.GrantInfoDialog
import app.user.profile.model.TagPair
import app.view.click.textChanges
import app.view.click.throttledClicks
import app.util.startIntentSafely
import app.util.CommonToast
import org.greenrobot.eventbus.EventBus

/**
 * @description 举报详情
 */

@Route(path = "/im/reportDetail")
class ImReportDetailActivity : BaseMvvmActivity<ImReportViewModel>(), View.OnClickListener {

    companion object {
        const val TYPE_IDS = "type_ids"
        const val TARGET_ID = "targetId"

        /**
         * 启动举报详情页面
         */
        fun start(
            context: Context, targetId: Long, type_ids: String,
            conversationType: Int
        ) {
            // The extras use the same keys that initActivity reads, but the conversation type key
            // is a plain literal, not a constant.
            val intent = Intent(context, ImReportDetailActivity::class.java)
            intent.putExtra(TARGET_ID, targetId)
            intent.putExtra(TYPE_IDS, type_ids)
            intent.putExtra("conversationType", conversationType)
            startIntentSafely(context, intent)
        }
    }


    var targetId: Long = -1
    var type_ids: String = ""
    var conversationType:Int = -1
    /**
     * Holds the latest text of the input field, set by the subscription below, and is sent as the
     * report body.
     */
    var content: String = ""


    override fun getLayoutId() = R.layout.activity_im_report_detail_layout

    override fun createViewModel() = ImReportViewModel::class.java

    override fun onClick(v: View?) {
    }


    override fun initActivity() {
        ARouter.getInstance().inject(this)
        val title = include_title.findViewById<TextView>(R.id.include_tv_title)
        title.text = getString(R.string.report_detail)
        targetId = intent.getLongExtra(TARGET_ID, -1)
        type_ids = intent.getStringExtra(TYPE_IDS) ?: ""
        conversationType = intent.getIntExtra("conversationType", -1)

        // When the target id extra is absent, its default of -1 lands here, and the page closes
        // before any listeners are attached.
        if (targetId.toInt() == -1) {
            removeFromStack()
            finish()
            return
        }
        // Each throttled tap on submit opens a new dialog, and the report is sent only from the
        // dialog's result callback.
        submit.throttledClicks().subscribe(){
            GrantInfoDialog(this).setResultListener {
                viewModel.report(targetId, type_ids, content, it)
            }.show()
        }

        et_jiaoyouxuanyan_content.textChanges().subscribe(){
            content = it.toString();
        }
        // On true, the page records a contact change with code 3 for the target and posts a
        // TagPair event naming ImReportActivity so that screen can finish, then finishes itself.
        // False values do nothing.
        viewModel.reportLiveData.observe(this) {
            if (it) {
                CommonToast.showShort(getString(R.string.report_commit_suc) + getString(R.string.we_will_comfirn_report))
                ContactChangeManager.addContactChangedInfo(targetId, 3)
                EventBus.getDefault().post(TagPair("FINISH_ACTIVITY", ImReportActivity::class.java.simpleName))
                removeFromStack()
                finish()
            }
        }
        viewModel.errorMsgLiveData.observe(this) {
            CommonToast.showShort(it)
        }

        val backButton = include_title.findViewById<View>(R.id.include_iv_back)
        backButton.throttledClicks().subscribe { removeFromStack();
            finish() }
        // Text over 100 characters is cut to its first 100 and the cursor moves to the end.
        // Otherwise the counter shows the length, so 37 characters shows "37/100".
        et_jiaoyouxuanyan_content.textChanges().subscribe{
             if(it.length > 100){
                 CommonToast.showShort(getString(R.string.words_exceeds_the_limit))
                 et_jiaoyouxuanyan_content.setText(it.toString().subSequence(0,100).toString())
                 et_jiaoyouxuanyan_content.setSelection(et_jiaoyouxuanyan_content.text.length)
             }else{
                 tv_max_count.text = if (it.length > 100) "100/100" else "${it.length}/100"
             }
        }

    }


    override fun subscribe() {

    }
}

/**
 * These properties call findViewById on each access, with nothing cached.
 */
private val ImReportDetailActivity.include_title: android.view.View get() = findViewById(R.id.include_title)
private val ImReportDetailActivity.submit: android.widget.TextView get() = findViewById(R.id.submit)
private val ImReportDetailActivity.et_jiaoyouxuanyan_content: android.widget.EditText get() = findViewById(R.id.et_jiaoyouxuanyan_content)
private val ImReportDetailActivity.tv_max_count: android.widget.TextView get() = findViewById(R.id.tv_max_count)
